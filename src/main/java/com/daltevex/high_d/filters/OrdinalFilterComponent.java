/*
 * Contract for a filter component over an ordinal dimension, with a smaller property set than the
 * categorical one. It has no item sizes, sorting, null label, show-filtered flag or interaction
 * mode, and only the color theme has a setter that swaps its property object. It adds reset.
 */
package com.daltevex.high_d.filters;

import com.daltevex.crossplatform.CPComponent;
import com.daltevex.format.CPFormat;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.molap.subset.OrdinalDimension;
import com.daltevex.properties.MutableProperty;

public interface OrdinalFilterComponent<Component, Color, Format> extends CPComponent<Component> {
    static enum PropertyType {
        Orientation,
        Proportional,
        ShowAxis,
        Filterable,
        ColorTheme,
        ShowCumulative
    }

    static enum Orientation {
        Horizontal,
        Vertical
    }

    public void setFormat(CPFormat format);

    public void reset();

    /**
     * Declared with the raw OrdinalDimension type, so callers get no type arguments from it.
     */
    public OrdinalDimension getDimension();

    MutableProperty<Orientation> getOrientation();

    MutableProperty<Boolean> getProportional();

    MutableProperty<Boolean> getShowAxis();

    MutableProperty<Boolean> getShowCumulative();

    MutableProperty<Boolean> getFilterable();

    MutableProperty<ColorTheme<Color>> getColorTheme();

    void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme);
}
