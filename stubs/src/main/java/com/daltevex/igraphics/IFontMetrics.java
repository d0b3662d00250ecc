/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

public interface IFontMetrics {
    Rectangle2D getStringBounds(String text);
}
