/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.colormapping;

import com.daltevex.igraphics.CPColor;

/**
 * Colours rows by the value of a column through a colour map.
 */
public interface MutableColorMapping<Color, R, C> {
    /**
     * Null while no column is mapped.
     */
    CPColor<Color> getColor(R row);
}
