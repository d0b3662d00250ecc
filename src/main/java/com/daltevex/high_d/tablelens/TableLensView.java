/*
 * Declares a table lens view: its model, licence, colour theme and display settings. Each setting
 * is a property that a setter can replace with a shared one. Hit tests map a pixel point to the
 * closest row, or a rectangle to its rows. A rubber band and a selection-mode flag serve the
 * controller.
 */
package com.daltevex.high_d.tablelens;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPInteractiveComponent;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.license.LicenseModel;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.Property;
import com.daltevex.rubberband.RubberBand;

import java.util.List;

/**
 * View of a table lens.
 */
public interface TableLensView<Component, Color, Row, Column> extends CPInteractiveComponent<Component> {
    /**
     * Keys that name the view's settings.
     */
    enum PropertyType {ShowTiming, ShowFiltered, Antialiasing, Rendering, ColumnSize, RowSize, ColorTheme}

    TableLensModel<Color, Row, Column> getModel();

    void setModel(TableLensModel<Color, Row, Column> model);

    void setLicenseModel(LicenseModel licenseModel);

    MutableProperty<ColorTheme<Color>> getColorTheme();

    void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme);

    boolean isShowTiming();

    void setShowTiming(boolean showTiming);

    /**
     * Readers get a read-only property; only the setter takes a mutable one.
     */
    Property<Boolean> getShowFiltered();

    void setShowFiltered(MutableProperty<Boolean> showFiltered);

    MutableProperty<Boolean> getAntialiasing();

    void setAntialiasing(MutableProperty<Boolean> antialiasing);

    MutableProperty<CPCanvas.Rendering> getRendering();

    void setRendering(MutableProperty<CPCanvas.Rendering> rendering);

    MutableProperty<Integer> getColumnSize();

    MutableProperty<Integer> getRowSize();

    RubberBand getRubberBand();

    /**
     * Gives the row closest to the pixel point.
     */
    Row getClosestRow(int x, int y);

    List<Row> getRows(Rectangle2D rectangle);

    boolean isSelectionMode();

    void setSelectionMode(boolean selectionMode);
}
