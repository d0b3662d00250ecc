package com.daltevex.high_d.scatterplot;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.license.LicenseModel;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.rubberband.RubberBand;
import com.daltevex.transform.twod.TwoDScreenTransform;

import java.util.List;

/**
 * A scatter plot console shows the display of a scatter plot model.
 *
 * @param <Component> Component of a graphics framework
 * @param <Color> Color of a graphics framework
 * @param <Row> Row type
 * @param <Column> Column type
 */
public interface ScatterPlotView<Component, Color, Row, Column> {

    /**
     * Keys for the view properties; the getters below return the property stored under the
     * matching key.
     */
    public static enum PropertyType {
        ShowFiltered,
        ShowGrid,
        Antialiasing,
        Rendering,
        GridThickness,
        ShowColor,
        Regression,
        MarkerSize,
        ColorTheme
    }

    /**
     * Sets the property controlling whether the filtered data records are displayed.
     *
     * @param property show filtered property
     */
    void setShowFiltered(MutableProperty<Boolean> property);

    /**
     * Replaces the rendering property, so the view follows the given property rather than its own.
     */
    void setRendering(MutableProperty<CPCanvas.Rendering> property);

    /**
     * Replaces the antialiasing property, so the view follows the given property rather than its
     * own.
     */
    void setAntialiasing(MutableProperty<Boolean> property);

    /**
     * Returns the internal component of the console. In swing this would be
     * a Swing component. The conventional pattern in many graphics frameworks
     * is to use this view as a delegate of the internal native view component
     * and then forward all callback methods to the original view.
     *
     * @return internal component of the console
     */
    Component getNativeComponent();

    /**
     * Returns the closest object to the specified point.
     *
     * @return an object
     */
    Row getClosestRow(int x, int y);

    /**
     * Returns a list of rows that intersect with the specified rectangle on the screen.
     *
     * @param rectangle a rectangle on the screen (pixel coordinates)
     * @return list of rows
     */
    List<Row> getRows(Rectangle2D rectangle);

    /**
     * Returns the rubber band.
     *
     * @return rubber band
     */
    RubberBand getRubberBand();

    /**
     * Returns whether the console is in selection mode.
     *
     * @return <code>true</code> if the console is in selection mode
     */
    boolean isSelectionMode();

    /**
     * Sets whether the console is in selection mode.
     *
     * @param selectionMode <code>true</code> if the console is in selection mode
     */
    public void setSelectionMode(boolean selectionMode);

    /**
     * Returns whether the timing (frames per second, render time) is displayed.
     *
     * @return whether the timing is displayed
     */
    public boolean isShowTiming();

    /**
     * Sets whether the timing (frames per second, render time) is displayed.
     *
     * @param showTiming whether the timing is displayed
     */
    public void setShowTiming(boolean showTiming);

    /**
     * Sets the license model.
     *
     * @param licenseModel license model
     */
    public void setLicenseModel(LicenseModel licenseModel);

    /**
     * Sets the scatter plot model handled by this view.
     *
     * @param model scatter plot console model
     */
    void setModel(ScatterPlotModel model);

    /**
     * Returns the scatter plot model handled by this view.
     *
     * @return scatter plot console model
     */
    ScatterPlotModel getModel();

    /**
     * Returns the color theme.
     *
     * @return color theme
     */
    MutableProperty<ColorTheme<Color>> getColorTheme();

    /**
     * Sets the color theme.
     *
     * @param colorTheme color theme
     */
    void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme);

    /**
     * Returns the bounded range set for horizontal axis.
     *
     * @return bounded range
     */
    public MutableBoundedInterval getXRangeModel();

    /**
     * Returns the bounded range set for vertical axis.
     *
     * @return bounded range
     */
    public MutableBoundedInterval getYRangeModel();

    /**
     * Returns the current screen transform. The screen transform performs transformation
     * between screen coordinate and data coordinate.
     *
     * @return screen transform
     */
    public TwoDScreenTransform getScreenTransform();

    /**
     * Zooms in or out.
     *
     * @param zoomIn whether we should zoom in or out
     * @param x the center x of the zooming region
     * @param y the center y of the zooming region
     * @param w the width of the region to be zoomed in
     * @param h the height of the region to be zoomed in
     */
    void zoom(boolean zoomIn, double x, double y, double w, double h);

    /**
     * Each of these getters returns the mutable property itself, so a caller can change the
     * setting or listen to it.
     */
    MutableProperty<Boolean> getShowFiltered();

    MutableProperty<Boolean> getShowGrid();

    MutableProperty<Boolean> getAntialiasing();

    MutableProperty<CPCanvas.Rendering> getRendering();

    MutableProperty<Float> getGridThickness();

    MutableProperty<CPColor<Color>> getShowColor();

    MutableProperty<Boolean> getRegression();

    MutableProperty<Double> getMarkerSize();

    /**
     * Returns properties.
     *
     * @return properties
     */
    MutableProperties getProperties();

    /**
     * Sets whether the aspect ratio of the axes should be maintained.
     *
     * @param maintainAspectRatio <code>true</code> if the aspect ratio of the axes should be maintained
     */
    void setMaintainAspectRatio(boolean maintainAspectRatio);

    /**
     * Returns whether the aspect ratio of the axes should be maintained.
     *
     * @return <code>true</code> if the aspect ratio of the axes should be maintained
     */
    boolean isMaintainAspectRatio();

    /**
     * Registers input listeners on the view; controllers attach through these to receive pointer,
     * wheel and key events.
     */
    void addMouseListener(CPCanvas.MouseListener mouseListener);

    void addMouseMotionListener(CPCanvas.MouseMotionListener mouseMotionListener);

    void addMouseWheelListener(CPCanvas.MouseWheelListener mouseWheelListener);

    void addKeyListener(CPCanvas.KeyListener keyListener);
}
