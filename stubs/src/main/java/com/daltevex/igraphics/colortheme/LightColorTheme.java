/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics.colortheme;

import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.palette.FixedPalette;

/**
 * Dark lines on white: visible rows blue-grey, filtered rows light grey, selection red, probing
 * orange.
 */
public class LightColorTheme<Color> implements ColorTheme<Color> {
    private final CPColorFactory<Color> factory;

    public LightColorTheme(CPColorFactory<Color> factory) {
        this.factory = factory;
    }

    public CPColor<Color> getBackground() {
        return factory.createColor(255, 255, 255);
    }

    public CPColor<Color> getForeground() {
        return factory.createColor(60, 60, 60);
    }

    public CPColor<Color> getSelection() {
        return factory.createColor(220, 30, 30);
    }

    public CPColor<Color> getProbing() {
        return factory.createColor(255, 160, 0);
    }

    public FixedPalette<Color> getPalette() {
        return new FixedPalette<Color>(factory, 70, 100, 150);
    }

    public FixedPalette<Color> getVisiblePalette() {
        return new FixedPalette<Color>(factory, 70, 100, 150);
    }

    public FixedPalette<Color> getGhostedPalette() {
        return new FixedPalette<Color>(factory, 200, 200, 200);
    }

    public FixedPalette<Color> getSelectedPalette() {
        return new FixedPalette<Color>(factory, 220, 30, 30);
    }

    public FixedPalette<Color> getSelectedShadowPalette() {
        return new FixedPalette<Color>(factory, 240, 160, 160);
    }

    public boolean isDark() {
        return false;
    }
}
