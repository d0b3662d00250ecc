/*
 * Interface of the scatter plot matrix view, an interactive cross-platform component over a native
 * Component type. It pairs a model with display options held as MutableProperty objects, a rubber
 * band, and hit tests that map a point or a rectangle to rows.
 */
package com.daltevex.high_d.scatterplotmatrix;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPInteractiveComponent;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.license.LicenseModel;
import com.daltevex.properties.MutableProperty;
import com.daltevex.rubberband.RubberBand;

import java.util.List;

/**
 * View of a scatter plot matrix.
 */
public interface ScatterPlotMatrixView<Component, Color, Row, Column> extends CPInteractiveComponent<Component> {
    /**
     * Each constant matches one of the MutableProperty getters below.
     */
    enum PropertyType {ShowTiming, ShowFiltered, Antialiasing, Rendering, ColorTheme}

    ScatterPlotMatrixModel getModel();

    void setModel(ScatterPlotMatrixModel model);

    boolean isSelectionMode();

    void setSelectionMode(boolean selectionMode);

    MutableProperty<ColorTheme<Color>> getColorTheme();

    void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme);

    /**
     * ShowTiming can only be read through this interface; the other properties can also be
     * replaced with setters.
     */
    MutableProperty<Boolean> getShowTiming();

    MutableProperty<Boolean> getShowFiltered();

    void setShowFiltered(MutableProperty<Boolean> showFiltered);

    MutableProperty<Boolean> getAntialiasing();

    void setAntialiasing(MutableProperty<Boolean> antialiasing);

    MutableProperty<CPCanvas.Rendering> getRendering();

    void setRendering(MutableProperty<CPCanvas.Rendering> rendering);

    RubberBand getRubberBand();

    /**
     * The row nearest to the point in the cell under it, or null.
     */
    Row getClosestRow(int x, int y);

    /**
     * The rows inside the rectangle, in the cell under it.
     */
    List<Row> getRows(Rectangle2D rectangle);

    void setLicenseModel(LicenseModel licenseModel);
}
