/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

/**
 * A colour of the platform.
 */
public interface CPColor<Color> {
    Color getNativeColor();
}
