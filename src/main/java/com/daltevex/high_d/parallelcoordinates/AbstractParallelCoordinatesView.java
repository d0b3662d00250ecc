/*
 * Holds the view's display settings in an enum-keyed property bag filled with defaults by the
 * constructor. The getters read bag entries, and the setters swap whole property objects. Drag and
 * header events fan out to their registered listeners in registration order. One rubber band per
 * view is exposed for the controller to start, stretch and stop.
 */
package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.high_d.axis.Alignment;
import com.daltevex.high_d.axis.AxisView;
import com.daltevex.high_d.parallelcoordinates.geometry.Geometry;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.implementation.EnumProperties;
import com.daltevex.rubberband.RubberBand;
import com.daltevex.rubberband.SimpleRubberBand;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractParallelCoordinatesView<Component, Color, R, C> implements ParallelCoordinatesView<Component, Color, R, C> {

  /**
   * The constructor adds an entry for every key the getters read, plus ShowTiming, which no
   * accessor here reads.
   */
  protected final MutableProperties<PropertyType> properties = new EnumProperties<PropertyType>(PropertyType.class);

  /**
   * These are ascending constants from 0 to 400 in steps of 100 and are only declared here.
   */
  public static final Integer DEFAULT_LAYER = new Integer(0);
  public static final Integer PALETTE_LAYER = new Integer(100);
  public static final Integer MODAL_LAYER = new Integer(200);
  public static final Integer POPUP_LAYER = new Integer(300);
  public static final Integer DRAG_LAYER = new Integer(400);

  private final List<DragListener> dragListeners = new ArrayList<DragListener>();
  private final List<HeaderListener> headerListeners = new ArrayList<HeaderListener>();
  /**
   * This is created once and never replaced, so getRubberBand always returns the same object.
   */
  private RubberBand rubberBand = new SimpleRubberBand();

  /**
   * colorFactory is used only to build the default LightColorTheme.
   */
  public AbstractParallelCoordinatesView(CPColorFactory<Color> colorFactory) {
    properties.addProperty(PropertyType.Tooltip, Boolean.TRUE);
    properties.addProperty(PropertyType.ShowTiming, Boolean.FALSE);
    properties.addProperty(PropertyType.ShowFiltered, Boolean.TRUE);
    properties.addProperty(PropertyType.Antialiasing, Boolean.TRUE);
    properties.addProperty(PropertyType.Geometry, Geometry.Polylines);
    properties.addProperty(PropertyType.Alignment, Alignment.Center);
    properties.addProperty(PropertyType.ShowVisible, Boolean.TRUE);
    // The float literal 0.5f matches the MutableProperty<Float> that getColoredTransparency
    // returns, and 45 boxes to the Integer that getColumnSize expects.
    properties.addProperty(PropertyType.ColoredTransparency, 0.5f);
    properties.addProperty(PropertyType.ProbeFiltered, Boolean.FALSE);
    properties.addProperty(PropertyType.ColorTheme, new LightColorTheme<Color>(colorFactory));
    properties.addProperty(PropertyType.Rendering, CPCanvas.Rendering.Density);
    properties.addProperty(PropertyType.ShowProbedValues, Boolean.TRUE);
    properties.addProperty(PropertyType.ColumnSize, 45);
  }

  @Override
  public MutableProperty<Boolean> getTooltip() {
    return properties.getProperty(PropertyType.Tooltip);
  }

  @Override
  public void setTooltip(MutableProperty<Boolean> tooltip) {
    // The whole property object is replaced, so one obtained earlier from getTooltip no longer
    // reaches the bag.
    this.properties.replaceProperty(PropertyType.Tooltip, tooltip);
  }

  @Override
  public void addDragListener(DragListener dragListener) {
    this.dragListeners.add(dragListener);
  }

  @Override
  public void removeDragListener(DragListener dragListener) {
    this.dragListeners.remove(dragListener);
  }

  public void startDragging(AxisView axisView) {
    // Every registered drag listener is told in registration order, and adding a listener twice
    // makes it receive each event twice.
    for (DragListener dragListener : dragListeners) {
      dragListener.startDragging(axisView);
    }
  }

  public void stopDragging(AxisView axisView) {
    for (DragListener dragListener : dragListeners) {
      dragListener.stopDragging(axisView);
    }
  }

  public void dragAxisTo(AxisView view, int index) {
    for (DragListener dragListener : dragListeners) {
      // The target index is passed through unchanged, and no bounds check happens here.
      dragListener.dragAxisTo(view, index);
    }
  }

  @Override
  public void addHeaderListener(HeaderListener headerListener) {
    headerListeners.add(headerListener);
  }

  @Override
  public void removeHeaderListener(HeaderListener headerListener) {
    headerListeners.remove(headerListener);
  }

  public void headerSelected(AxisView axisView, int axisNumber) {
    // The axis view and its number go unchanged to every header listener.
    for (HeaderListener headerListener : headerListeners) {
      headerListener.headerSelected(axisView, axisNumber);
    }
  }

  @Override
  public MutableProperty<Boolean> getShowFiltered() {
    return properties.getProperty(PropertyType.ShowFiltered);
  }

  public MutableProperty<CPCanvas.Rendering> getRendering() {
    return properties.getProperty(PropertyType.Rendering);
  }

  @Override
  public MutableProperty<Boolean> getAntialiasing() {
    return properties.getProperty(PropertyType.Antialiasing);
  }

  @Override
  public MutableProperty<Geometry> getGeometry() {
    return properties.getProperty(PropertyType.Geometry);
  }

  @Override
  public MutableProperty<Alignment> getAlignment() {
    return properties.getProperty(PropertyType.Alignment);
  }

  @Override
  public MutableProperty<Boolean> getShowVisible() {
    return properties.getProperty(PropertyType.ShowVisible);
  }

  @Override
  public MutableProperty<Float> getColoredTransparency() {
    return properties.getProperty(PropertyType.ColoredTransparency);
  }

  @Override
  public MutableProperty<Boolean> getProbeFiltered() {
    return properties.getProperty(PropertyType.ProbeFiltered);
  }

  @Override
  public MutableProperty<ColorTheme<Color>> getColorTheme() {
    return properties.getProperty(PropertyType.ColorTheme);
  }

  @Override
  public void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme) {
    this.properties.replaceProperty(PropertyType.ColorTheme, colorTheme);
  }

  @Override
  public MutableProperty<Boolean> getShowProbedValues() {
    return properties.getProperty(PropertyType.ShowProbedValues);
  }

  @Override
  public MutableProperty<Integer> getColumnSize() {
    return properties.getProperty(PropertyType.ColumnSize);
  }

  public RubberBand getRubberBand() {
    return rubberBand;
  }
}
