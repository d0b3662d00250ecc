/*
 * Interface of the parallel coordinates matrix view, a cross-platform component over a native
 * Component type. It holds the model it shows, two boolean flags, a license model, and shared
 * MutableProperty objects handed in by callers.
 */
package com.daltevex.high_d.parallelcoordinatesmatrix;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPComponent;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.license.LicenseModel;
import com.daltevex.properties.MutableProperty;

/**
 * View of a parallel coordinates matrix; its settings pass on to the inner plot.
 */
public interface ParallelCoordinatesMatrixView<Component, Color> extends CPComponent<Component> {
    ParallelCoordinatesMatrixModel getModel();

    void setModel(ParallelCoordinatesMatrixModel model);

    boolean isShowTiming();

    void setShowTiming(boolean showTiming);

    boolean isSelectionMode();

    void setSelectionMode(boolean selectionMode);

    void setLicenseModel(LicenseModel licenseModel);

    /**
     * Only the color theme has a getter; the filtered, rendering and antialiasing properties are
     * set but not read back through this interface.
     */
    MutableProperty<ColorTheme<Color>> getColorTheme();

    void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme);

    void setShowFiltered(MutableProperty<Boolean> showFiltered);

    void setRendering(MutableProperty<CPCanvas.Rendering> rendering);

    void setAntialiasing(MutableProperty<Boolean> antialiasing);
}
