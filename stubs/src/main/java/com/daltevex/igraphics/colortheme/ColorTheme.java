/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics.colortheme;

import com.daltevex.igraphics.CPColor;
import com.daltevex.palette.FixedPalette;

public interface ColorTheme<Color> {
    /**
     * Null for no background fill.
     */
    CPColor<Color> getBackground();

    CPColor<Color> getForeground();

    CPColor<Color> getSelection();

    CPColor<Color> getProbing();

    FixedPalette<Color> getPalette();

    FixedPalette<Color> getVisiblePalette();

    FixedPalette<Color> getGhostedPalette();

    FixedPalette<Color> getSelectedPalette();

    FixedPalette<Color> getSelectedShadowPalette();

    boolean isDark();
}
