/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

public interface CPColorFactory<Color> {
    CPColor<Color> createColor(int red, int green, int blue);

    CPColor<Color> createColor(int red, int green, int blue, int alpha);

    CPColor<Color> getGray();
}
