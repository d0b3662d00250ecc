/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.palette;

import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;

/**
 * One hue whose opacity grows with the position.
 */
public class FixedPalette<Color> implements Palette<Color> {
    private final CPColorFactory<Color> factory;
    private final int red;
    private final int green;
    private final int blue;

    public FixedPalette(CPColorFactory<Color> factory, int red, int green, int blue) {
        this.factory = factory;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public CPColor<Color> getColor(double position) {
        int alpha = (int) Math.round(80 + 175 * Math.max(0, Math.min(1, position)));
        return factory.createColor(red, green, blue, alpha);
    }
}
