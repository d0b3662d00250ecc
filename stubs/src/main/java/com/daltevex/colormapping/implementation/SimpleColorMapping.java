/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.colormapping.implementation;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.igraphics.CPColor;
import com.daltevex.molap.dataframe.DataFrame;

/**
 * A colour mapping over a data frame. Nothing in this project chooses a column to map, so no
 * row gets a colour.
 */
public class SimpleColorMapping<Color, R, C> implements MutableColorMapping<Color, R, C> {
    private final ColorMapFactory<Color> colorMapFactory;
    private final DataFrame<R, C, ?> dataFrame;

    public SimpleColorMapping(ColorMapFactory<Color> colorMapFactory, DataFrame<R, C, ?> dataFrame) {
        this.colorMapFactory = colorMapFactory;
        this.dataFrame = dataFrame;
    }

    public CPColor<Color> getColor(R row) {
        return null;
    }
}
