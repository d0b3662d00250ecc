/*
 * Declares the view of a parallel coordinates display: an interactive native component that maps
 * points and rectangles back to rows, reports axis positions and header heights, and exposes
 * rendering options such as geometry, alignment, antialiasing, color theme and tooltips as mutable
 * properties. Axis dragging and header clicks have matching listener interfaces that callers add
 * and remove.
 */
package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPInteractiveComponent;
import com.daltevex.high_d.axis.Alignment;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.AxisView;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.group.AxisGroupView;
import com.daltevex.high_d.parallelcoordinates.geometry.Geometry;
import com.daltevex.high_d.parallelcoordinates.layout.ParallelCoordinatesLayout;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.license.LicenseModel;
import com.daltevex.properties.MutableProperty;
import com.daltevex.rubberband.RubberBand;

import java.util.Collection;

public interface ParallelCoordinatesView <Component, Color, Row, Column> extends CPInteractiveComponent<Component> {

    /**
     * Each constant but ShowTiming has a MutableProperty getter of the same name below; ShowTiming
     * is a plain boolean read and written through isShowTiming and setShowTiming.
     */
    enum PropertyType {
        ShowTiming,
        ShowFiltered,
        Antialiasing,
        Geometry,
        Alignment,
        ShowVisible,
        ColoredTransparency,
        Tooltip,
        Rendering,
        ProbeFiltered,
        ColorTheme,
        ShowProbedValues,
        ColumnSize;
    }

    MutableProperty<Integer> getColumnSize();

    Component getNativeComponent();

    /**
     * Maps a point to one row, while getRows maps a rectangle to a collection of rows.
     */
    Row getClosestRow(int x, int y);

    Collection<Row> getRows(Rectangle2D r);

    /**
     * Returns the rubber band.
     */
    RubberBand getRubberBand();

    boolean isSelectionMode();

    void setSelectionMode(boolean selectionMode);

    int getWidth();

    int getHeight();

    MutableProperty<Alignment> getAlignment();

    MutableProperty<Boolean> getShowVisible();

    MutableProperty<Float> getColoredTransparency();

    MutableProperty<Boolean> getProbeFiltered();

    boolean isShowTiming();

    void setShowTiming(boolean showTiming);

    AxisGroupView getAxisGroupView(AxisGroupModel model);

    AxisView getAxisView(AxisModel model);

    void setLicenseModel(LicenseModel licenseModel);

    void setModel(ParallelCoordinatesModel parallelCoordinatesModel);

    ParallelCoordinatesModel getModel();

    /**
     * These three take the same arguments as the DragListener methods declared below, and
     * headerSelected takes the same arguments as HeaderListener.
     */
    void startDragging(final AxisView axisView);

    void stopDragging(final AxisView axisView);

    void dragAxisTo(final AxisView axisView, final int x);

    void headerSelected(final AxisView axisView, final int x);

    MutableProperty<ColorTheme<Color>> getColorTheme();

    void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme);

    /**
     * Blocking until the parallel coordinates is in a stable state with no animation and change in progress.
     */
    void waitUntilReady();

    int getHeaderAxisGroupMaximumHeight();

    int getHeaderAxisMaximumHeight();

    ParallelCoordinatesLayout getParallelCoordinatesLayout();

    /**
     * Takes the group as well as the axis and returns an x coordinate as an int.
     */
    int getAxisX(final AxisGroupModel axisGroupModel, final AxisModel axisModel);

    MutableProperty<Boolean> getShowFiltered();

    /**
     * Several options can have their whole property object replaced through a setter, not just its
     * value: showFiltered, rendering, antialiasing, geometry, tooltip and color theme.
     */
    void setShowFiltered(MutableProperty<Boolean> showFiltered);

    MutableProperty<CPCanvas.Rendering> getRendering();

    void setRendering(MutableProperty<CPCanvas.Rendering> rendering);

    MutableProperty<Boolean> getAntialiasing();

    void setAntialiasing(MutableProperty<Boolean> antialiasing);

    MutableProperty<Geometry> getGeometry();

    void setGeometry(MutableProperty<Geometry> geometry);

    MutableProperty<Boolean> getTooltip();

    void setTooltip(MutableProperty<Boolean> tooltip);

    MutableProperty<Boolean> getShowProbedValues();

    /**
     * Receives the start of an axis drag, each move with its x position, and the end; register it
     * through addDragListener.
     */
    interface DragListener {

        void startDragging(final AxisView axisView);

        void stopDragging(final AxisView axisView);

        void dragAxisTo(final AxisView axisView, final int x);

    }

    void addDragListener(DragListener listener);

    void removeDragListener(DragListener listener);

    /**
     * Receives a click on an axis header together with an x position; register it through
     * addHeaderListener.
     */
    interface HeaderListener {

        void headerSelected(final AxisView axisView, final int x);

    }

    void addHeaderListener(HeaderListener listener);

    void removeHeaderListener(HeaderListener listener);
}
