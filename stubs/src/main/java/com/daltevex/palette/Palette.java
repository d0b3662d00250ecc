/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.palette;

import com.daltevex.igraphics.CPColor;

public interface Palette<Color> {
    /**
     * The colour at a position from 0 (faint) to 1 (strong).
     */
    CPColor<Color> getColor(double position);
}
