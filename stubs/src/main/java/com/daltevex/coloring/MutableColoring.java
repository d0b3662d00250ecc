/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.coloring;

import com.daltevex.igraphics.CPColor;

/**
 * Colours given to single rows; iterating gives the coloured rows.
 */
public interface MutableColoring<Color, R> extends Iterable<R> {
    /**
     * Null for a row without a colour.
     */
    CPColor<Color> getColor(R row);

    void addColoringListener(ColoringListener<R> listener);

    void removeColoringListener(ColoringListener<R> listener);
}
