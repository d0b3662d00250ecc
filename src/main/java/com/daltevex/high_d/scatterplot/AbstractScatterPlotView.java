/*
 * Turns a scatter-plot model into a stack of canvas layers and keeps the visible x and y ranges in
 * step with the model's selected axes. setModel attaches listeners to the model, to its x and y
 * axis selections and to the selected axes' intervals. Their changes go through updateIntervals or
 * resetXAxis/resetYAxis into xRange and yRange, which back the 2D screen transform. Each transform
 * change restarts a timer whose trigger calls refresh once the view has a positive size, and any
 * property change rebuilds every layer. Every drawing layer and the hit tests getClosestRow and
 * getRows map items to pixels through toScreenPoint and getMarkerScreenSize.
 */
package com.daltevex.high_d.scatterplot;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPTimer;
import com.daltevex.crossplatform.CPTimerListener;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.igraphics.AbstractIDrawing;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Point2D;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.igraphics.pressure.LinearPressure;
import com.daltevex.interval.BoundedIntervalEvent;
import com.daltevex.interval.BoundedIntervalListener;
import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.palette.FixedPalette;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.Property;
import com.daltevex.properties.PropertyEvent;
import com.daltevex.properties.implementation.EnumProperties;
import com.daltevex.rubberband.RubberBand;
import com.daltevex.rubberband.RubberbandDrawing;
import com.daltevex.rubberband.ScreenTransformRubberBand;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.transform.RangesScreenTransformCoordinator;
import com.daltevex.transform.ScreenTransformEvent;
import com.daltevex.transform.ScreenTransformListener;
import com.daltevex.transform.twod.MutableTwoDScreenTransform;
import com.daltevex.transform.twod.SimpleTwoDScreenTransform;
import com.daltevex.transform.twod.TwoDScreenTransform;
import com.daltevex.utils.ConcurrentUtils;
import com.daltevex.visual.VisualLayer;
import com.daltevex.visual.VisualListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Holds the state that every concrete view shares: the property store, the two world ranges, the
 * screen transform built on them, the rubber band and the refresh timer. Subclasses supply the
 * size, refresh, repaint, scheduleUpdate and updateAxisType hooks.
 */
public abstract class AbstractScatterPlotView<Component, Color, Row, Column> implements ScatterPlotView<Component, Color, Row, Column> {
    /**
     * Null until setModel is called. resetXAxis, resetYAxis, updateIntervals, toScreenPoint,
     * getMarkerScreenSize and the hit tests read it without a null check, so they must only run
     * while a model is set.
     */
    protected ScatterPlotModel<Color, Row, Column> model;

    /**
     * One property per PropertyType; propertiesListener is registered on this store, so a change
     * to any property rebuilds all layers.
     */
    protected final MutableProperties<PropertyType> properties = new EnumProperties<PropertyType>(PropertyType.class);

    protected CPCanvas<Component> canvas;
    private CPFactory<?, ?, ?, Color> factory;
    protected final CPTimer timer;

    private final MutableBoundedInterval xRange;
    private final MutableBoundedInterval yRange;
    protected final MutableTwoDScreenTransform screenTransform;
    /**
     * Null unless set elsewhere; when it is set, updateIntervals hands it the freshly updated
     * ranges at the end of each run.
     */
    protected RangesScreenTransformCoordinator rangesScreenTransformCoordinator = null;

    /**
     * Starts true and is only stored and returned in this class.
     */
    private boolean selectionMode = true;
    private RubberBand rubberBand;

    /**
     * Clamped to at least 1 in case the runtime reports no processors.
     */
    private static final int processorCount = Math.max(Runtime.getRuntime().availableProcessors(), 1);
    /**
     * Static, so every view shares one pool. The first size argument is half the processor count
     * rounded down, for example 4 with eight processors and 0 with one.
     */
    private static final ExecutorService executorService = ConcurrentUtils.newFixedThreadPool(AbstractScatterPlotView.class.getSimpleName(), processorCount / 2, processorCount);

    private final PropertiesListener<PropertyType> propertiesListener = new PropertiesListener<PropertyType>() {
        // Rebuilding is needed because the Rendering value and whether the filtered layer exists
        // at all are read only while the layers are built.
        @Override
        public void propertyChanged(PropertyType name, PropertyEvent event) {
            createOverplots();
            scheduleUpdate();
        }
    };

    private final ScatterPlotListener scatterPlotListener = new ScatterPlotListener() {
        // A model change returns both ranges to the full extent of the current x and y axis models
        // before an update is scheduled.
        @Override
        public void scatterPlotChanged() {
            resetXAxis();
            resetYAxis();
            scheduleUpdate();
        }
    };

    private final BoundedIntervalListener boundedIntervalListener = new BoundedIntervalListener() {
        // Heard only on the intervals of the currently selected x and y axes; any change copies
        // both of them into the ranges again.
        public void boundedIntervalChanged(final BoundedIntervalEvent event) {
            updateIntervals();
        }
    };

    private final SingleSelectionListener<AxisModel> singleSelectionListener = new SingleSelectionListener<AxisModel>() {
        // Moves the interval listener from the previously selected axis to the newly selected one,
        // so a deselected axis no longer drives the ranges. The axis type is updated before the
        // ranges are recomputed.
        @Override
        public void selectionChanged(SingleSelectionEvent<AxisModel> event) {
            if (event.getPreviousSelection() != null) {
                event.getPreviousSelection().getInterval().removeBoundedIntervalListener(boundedIntervalListener);
            }

            if (event.getCurrentSelection() != null) {
                event.getCurrentSelection().getInterval().addBoundedIntervalListener(boundedIntervalListener);
            }

            updateAxisType();
            updateIntervals();
        }
    };

    /**
     * Adds the default properties before registering propertiesListener, so filling the store
     * cannot trigger a layer rebuild. It then wires the whole refresh path: canvas resize to
     * transform size, and transform change to timer restart to refresh.
     */
    public AbstractScatterPlotView(final CPCanvas canvas, final CPFactory<?, ?, ?, Color> factory) {
        this.canvas = canvas;
        this.factory = factory;

        properties.addProperty(PropertyType.ShowFiltered, true);
        properties.addProperty(PropertyType.ShowGrid, true);
        properties.addProperty(PropertyType.Antialiasing, true);
        properties.addProperty(PropertyType.Rendering, CPCanvas.Rendering.AlphaBlended);
        properties.addProperty(PropertyType.GridThickness, 0.1f);
        // Mid-grey in the platform colour type made by the factory.
        properties.addProperty(PropertyType.ShowColor, factory.createColor(128, 128, 128));
        properties.addProperty(PropertyType.Regression, true);
        properties.addProperty(PropertyType.MarkerSize, 8.0);

        properties.addProperty(PropertyType.ColorTheme, new LightColorTheme(factory));

        properties.addPropertiesListener(propertiesListener);

        // Each trigger refreshes the view; the transform listener and setModel restart this timer.
        timer = factory.createTimer(10);
        timer.addTimerListener(new CPTimerListener() {
            @Override
            public void timerTriggered() {
                // Skips refreshing until the subclass reports a positive width and height, such as
                // before the canvas is first laid out.
                if (getWidth() > 0 && getHeight() > 0) {
                    refresh();
                }
            }
        });

        // Both ranges start with bounds and value between 0 and 1 until a model supplies axis
        // bounds.
        xRange = new SimpleBoundedInterval(0.0, 1.0, 0.0, 1.0);
        yRange = new SimpleBoundedInterval(0.0, 1.0, 0.0, 1.0);

        // The transform reads xRange and yRange directly, so every change to them moves the points
        // on screen.
        screenTransform = new SimpleTwoDScreenTransform(xRange, yRange);
        // Keeps 8 pixels free at each end of both axes, so markers on the range limits are not cut
        // off at the canvas edge.
        screenTransform.getX().setScreenMargins(8);
        screenTransform.getY().setScreenMargins(8);

        // The rubber band uses the same transform, so dragged rectangles map to the same world
        // coordinates as the drawn points.
        rubberBand = new ScreenTransformRubberBand(screenTransform);

        canvas.addCanvasListener(new CPCanvas.CanvasListener() {
            @Override
            public void sizeChange(final int width, final int height) {
                // Keeps the transform's screen size equal to the canvas size; that change in turn
                // restarts the timer through the listener below.
                screenTransform.setScreenSize(width, height);
            }
        });

        // Refresh whenever the screen transform changes
        screenTransform.addScreenTransformListener(new ScreenTransformListener() {
            @Override
            public void transformChanged(final ScreenTransformEvent event) {
                // Restarting the timer rather than calling refresh directly also lets the
                // width/height guard above apply.
                timer.restart();
            }
        });
    }

    protected abstract int getWidth();

    protected abstract int getHeight();

    protected abstract void refresh();

    protected abstract void repaint();

    protected abstract void scheduleUpdate();

    /**
     * The mouse, wheel and key listener methods all pass the listener straight through to the
     * canvas.
     */
    @Override
    public void addMouseListener(CPCanvas.MouseListener listener) {
        canvas.addMouseListener(listener);
    }

    @Override
    public void addMouseMotionListener(CPCanvas.MouseMotionListener listener) {
        canvas.addMouseMotionListener(listener);
    }

    @Override
    public void addMouseWheelListener(CPCanvas.MouseWheelListener listener) {
        canvas.addMouseWheelListener(listener);
    }

    @Override
    public void addKeyListener(CPCanvas.KeyListener listener) {
        canvas.addKeyListener(listener);
    }

    /**
     * Does nothing while no model is set. Removing every layer first keeps a rebuild from stacking
     * a second copy of each layer. The discarded drawings are registered only weakly, so they stop
     * hearing their sources.
     */
    public void createOverplots() {
        if (model != null) {
            canvas.removeAllLayers();
            populateOverplots();
        }
    }

    /**
     * Adds the layers in this order: background, filtered if shown, visible, colour-mapped,
     * coloured, multiple-selected, single-selected, probed, the two annotation layers and the
     * rubber band. Each row layer draws the rows of one visual layer of the model.
     */
    protected void populateOverplots() {
        // Layers

        final VisualLayer filteredLayer = model.getVisual().getFiltered();
        final VisualLayer visibleLayer = model.getVisual().getVisible();
        final VisualLayer colorMappedLayer = model.getVisual().getColorMapped();
        final VisualLayer coloredLayer = model.getVisual().getColored();
        final VisualLayer singleSelectedLayer = model.getVisual().getSingleSelected();
        final VisualLayer multipleSelectedLayer = model.getVisual().getMultipleSelected();
        final VisualLayer probedLayer = model.getVisual().getProbed();

        canvas.addLayer(new AbstractIDrawing() {
            // Fills the whole canvas with the theme background; a null background leaves the
            // canvas unfilled.
            public void draw(IGraphics g, Point min, double width, double height, Rectangle damage) {
                final CPColor background = getColorTheme().getValue().getBackground();
                if (background != null) {
                    g.setColor(background);

                    g.fillRectange(new Rectangle2D.Double(0, 0, width, height));
                }
            }
        });

        if (getShowFiltered().getValue()) {
            // Built only when ShowFiltered is true at rebuild time. Turning the property off also
            // triggers a rebuild through propertiesListener, and isActive checks the current value
            // as well.
            canvas.addDensityLayer(getRendering().getValue(), new AbstractVisualLayerIDrawing(filteredLayer) {
                @Override
                public boolean isActive() {
                    return getShowFiltered().getValue() && super.isActive();
                }

                @Override
                public void draw(IGraphics g, Row row, double width, double height) {
                    final Point.Integer p = toScreenPoint(0, row);
                    if (p != null) {
                        // With a size axis, filtered rows keep their full size-scaled marker.
                        if (model.getSizeAxisModel() != null) {
                            final int markerScreenSize = getMarkerScreenSize(0, row);
                            int r = markerScreenSize / 2;
                            g.fillCircle(new Rectangle2D.Double(p.x - r, p.y - r, markerScreenSize, markerScreenSize));
                        } else {
                            // Without a size axis, filtered rows get half the marker size, never
                            // below 1 pixel: a marker size of 8 gives 4 with r = 2, and a size of
                            // 1 gives 0, raised to 1.
                            final int filteredMarkerScreenSize = Math.max(1, getMarkerScreenSize(0, row) / 2);
                            int r = filteredMarkerScreenSize / 2;
                            g.fillCircle(new Rectangle(p.x - r, p.y - r, filteredMarkerScreenSize, filteredMarkerScreenSize));
                        }
                    }
                }
            }, new LinearPressure(), new CPCanvas.PaletteProvider() {
                // Reads the ghosted palette from the theme current at each call.
                @Override
                public FixedPalette getPalette() {
                    return getColorTheme().getValue().getGhostedPalette();
                }
            });
        }

        // Visible
        canvas.addDensityLayer(getRendering().getValue(), new AbstractVisualLayerIDrawing(visibleLayer) {
            // Every row layer centres its circle on the row's screen point by offsetting the
            // marker size halved; rows with no screen point are skipped.
            public void draw(IGraphics g, Row row, double width, double height) {
                final Point.Integer p = toScreenPoint(0, row);
                if (p != null) {
                    final int markerScreenSize = getMarkerScreenSize(0, row);
                    int r = markerScreenSize / 2;
                    g.fillCircle(new Rectangle(p.x - r, p.y - r, markerScreenSize, markerScreenSize));
                }
            }
        }, new LinearPressure(), new CPCanvas.PaletteProvider() {
            @Override
            public FixedPalette getPalette() {
                return getColorTheme().getValue().getVisiblePalette();
            }
        });

        // Averaging layer: each row is painted in the colour that the model's colour mapping gives
        // for that row.
        canvas.addAveragingLayer(getRendering().getValue(), new AbstractVisualLayerIDrawing(colorMappedLayer) {
            @Override
            public void draw(IGraphics g, Row row, double width, double height) {
                final Point.Integer p = toScreenPoint(0, row);
                if (p != null) {
                    g.setColor(model.getColorMapping().getColor(row));
                    final int markerScreenSize = getMarkerScreenSize(0, row);
                    int r = markerScreenSize / 2;
                    g.fillCircle(new Rectangle(p.x - r, p.y - r, markerScreenSize, markerScreenSize));
                }
            }
        });

        // Buffered layer: each row is painted with the colour from the model's coloring for that
        // row.
        canvas.addBufferedLayer(new AbstractVisualLayerIDrawing(coloredLayer) {
            @Override
            public void draw(IGraphics g, Row row, double width, double height) {
                final Point.Integer p = toScreenPoint(0, row);
                if (p != null) {
                    g.setColor(model.getColoring().getColor(row));
                    final int markerScreenSize = getMarkerScreenSize(0, row);
                    int r = markerScreenSize / 2;
                    g.fillCircle(new Rectangle(p.x - r, p.y - r, markerScreenSize, markerScreenSize));
                }
            }
        });

        // Selected
        canvas.addDensityLayer(getRendering().getValue(), new AbstractVisualLayerIDrawing(multipleSelectedLayer) {
            // Selected rows are drawn 2 pixels wider than their normal marker in the theme
            // selection colour: an 8-pixel marker becomes 10 with r = 5.
            public void draw(IGraphics g, Row row, double width, double height) {
                final Point.Integer p = toScreenPoint(0, row);
                if (p != null) {
                    g.setColor(getColorTheme().getValue().getSelection());
                    if (model.getSizeAxisModel() != null) {
                        final int size = 2 + getMarkerScreenSize(0, row);
                        final int r = size / 2;
                        g.fillCircle(new Rectangle(p.x - r, p.y - r, size, size));
                    } else {
                        final int size = 2 + getMarkerScreenSize(0, row);
                        final int r = size / 2;
                        g.fillCircle(new Rectangle(p.x - r, p.y - r, size, size));
                    }
                }
            }
        }, new LinearPressure(), new CPCanvas.PaletteProvider() {
            @Override
            public FixedPalette getPalette() {
                return getColorTheme().getValue().getSelectedPalette();
            }
        });

        // Single selection uses the same enlarged marker in the selection colour, added as a plain
        // layer rather than a density layer.
        canvas.addLayer(new AbstractVisualLayerIDrawing(singleSelectedLayer) {
            public void draw(IGraphics g, Row row, double width, double height) {
                final Point.Integer p = toScreenPoint(0, row);
                if (p != null) {
                    g.setColor(getColorTheme().getValue().getSelection());
                    if (model.getSizeAxisModel() != null) {
                        final int size = 2 + getMarkerScreenSize(0, row);
                        final int r = size / 2;
                        g.fillCircle(new Rectangle(p.x - r, p.y - r, size, size));
                    } else {
                        final int size = 2 + getMarkerScreenSize(0, row);
                        final int r = size / 2;
                        g.fillCircle(new Rectangle(p.x - r, p.y - r, size, size));
                    }
                }
            }
        });

        // Probed
        canvas.addLayer(new AbstractVisualLayerIDrawing(probedLayer) {
            // A probed row gets a probing-colour disc 2 pixels wider than its marker.
            public void draw(IGraphics g, Row row, double width, double height) {
                final Point.Integer p = toScreenPoint(0, row);
                if (p != null) {
                    if (model.getSizeAxisModel() != null) {
                        g.setColor(getColorTheme().getValue().getProbing());
                        final int size = 2 + getMarkerScreenSize(0, row);
                        final int r = size / 2;
                        g.fillCircle(new Rectangle(p.x - r, p.y - r, size, size));

                        // If the probed row is also selected, a normal-size disc in the selection
                        // colour is drawn over it, leaving a 1-pixel probing rim. With a marker of
                        // 8, the outer disc spans p - 5 to p + 5 and the inner one spans p - 4 to
                        // p + 4.
                        if (model.getSelection().isSelected(row)) {
                            g.setColor(getColorTheme().getValue().getSelection());
                            final int size1 = getMarkerScreenSize(0, row);
                            final int r1 = size1 / 2;
                            g.fillCircle(new Rectangle(p.x - r1, p.y - r1, size1, size1));
                        }
                    } else {
                        g.setColor(getColorTheme().getValue().getProbing());
                        final int size = 2 + getMarkerScreenSize(0, row);
                        final int r = size / 2;
                        g.fillCircle(new Rectangle(p.x - r, p.y - r, size, size));

                        if (model.getSelection().isSelected(row)) {
                            g.setColor(getColorTheme().getValue().getSelection());
                            final int size1 = getMarkerScreenSize(0, row);
                            final int r1 = size1 / 2;
                            g.fillCircle(new Rectangle(p.x - r1, p.y - r1, size1, size1));
                        }
                    }
                }
            }
        });

        // Probed annotations
        canvas.addLayer(new AnnotationIDrawing(model.getVisual().getAnnotationProbing(), factory.createColor(255, 150, 0, 200)));

        // Selected annotations
        canvas.addLayer(new AnnotationIDrawing(model.getVisual().getAnnotationSelection(), factory.createColor(255, 100, 0, 200)));

        // Rubberband
        canvas.addLayer(new RubberbandDrawing(factory, getRubberBand()) {
            // Makes the rubber band follow this view's colour theme property rather than one of
            // its own.
            @Override
            protected Property<ColorTheme<Color>> getColorTheme() {
                return AbstractScatterPlotView.this.getColorTheme();
            }
        });
    }

    /**
     * Adapts one visual layer of rows to a canvas drawing: the canvas call iterates the layer and
     * hands each row to the per-row draw. Activity and change notification come from the layer.
     */
    public abstract class AbstractVisualLayerIDrawing extends AbstractIDrawing {
        private final VisualLayer<Row> layer;
        /**
         * Registered weakly and held here, so a drawing that a rebuild of the layers discards no
         * longer hears the visual layer.
         */
        private final VisualListener visualListener = new VisualListener() {
            @Override
            public void visualChanged() {
                notifyIDrawingChanged();
            }
        };

        protected AbstractVisualLayerIDrawing(final VisualLayer<Row> layer) {
            this.layer = layer;

            // Weak registration only; the visualListener field keeps the listener reachable for as
            // long as this drawing is.
            layer.addWeakVisualListener(visualListener);
        }

        @Override
        public boolean isActive() {
            return layer.isActive();
        }

        @Override
        public void draw(final IGraphics g, final Point min, final double width, final double height, Rectangle damage) {
            // Skips iterating an empty layer; a non-empty layer is drawn in full, whatever the
            // damage rectangle.
            if (layer.getObjectCount() > 0) {
                for (final Row row : layer) {
                    draw(g, row, width, height);
                }
            }
        }

        /**
         * Per-row hook; width and height are those of the whole canvas, not of the damaged area.
         */
        public abstract void draw(IGraphics g, Row row, double width, double height);
    }

    /**
     * Detaches every listener from the old model before attaching to the new one, so a replaced
     * model no longer drives this view. The layers are rebuilt after assignment, so they read the
     * new model's visual layers.
     */
    @Override
    public void setModel(final ScatterPlotModel model) {
        if (this.model != null) {
            this.model.removeScatterPlotListener(scatterPlotListener);

            if (this.model.getX() != null) {
                MutableSingleSelection x = this.model.getX();
                x.removeSingleSelectionListener(singleSelectionListener);
                // The interval listener is removed only from an axis that is currently selected
                // and has an interval, which matches where the attach code below added it.
                if (x.isActive() && ((AxisModel) x.getSelected()).getInterval() != null) {
                    ((AxisModel) x.getSelected()).getInterval().removeBoundedIntervalListener(boundedIntervalListener);
                }
            }

            if (this.model.getY() != null) {
                MutableSingleSelection y = this.model.getY();
                y.removeSingleSelectionListener(singleSelectionListener);
                if (y.isActive() && ((AxisModel) y.getSelected()).getInterval() != null) {
                    ((AxisModel) y.getSelected()).getInterval().removeBoundedIntervalListener(boundedIntervalListener);
                }
            }
        }

        // A null model is accepted; createOverplots then leaves the existing layers in place and
        // no listeners are attached.
        this.model = model;

        // Rebuilt before the listeners are attached, so the layers exist before the first model
        // event arrives.
        createOverplots();

        if (this.model != null) {
            this.model.addScatterPlotListener(scatterPlotListener);

            if (this.model.getX() != null) {
                MutableSingleSelection x = this.model.getX();
                x.addSingleSelectionListener(singleSelectionListener);
                if (x.isActive() && ((AxisModel) x.getSelected()).getInterval() != null) {
                    ((AxisModel) x.getSelected()).getInterval().addBoundedIntervalListener(boundedIntervalListener);
                }
            }

            if (this.model.getY() != null) {
                MutableSingleSelection y = this.model.getY();
                y.addSingleSelectionListener(singleSelectionListener);
                if (y.isActive() && ((AxisModel) y.getSelected()).getInterval() != null) {
                    ((AxisModel) y.getSelected()).getInterval().addBoundedIntervalListener(boundedIntervalListener);
                }
            }
        }

        // Initialize. A view without a model, such as one detached, keeps its ranges.
        if (this.model != null) {
            // updateIntervals copies the selected axes' intervals into the ranges. The resets that
            // follow overwrite each range with its axis model's full bounds whenever that axis
            // model is non-null.
            updateIntervals();
            updateAxisType();
            resetXAxis();
            resetYAxis();
        }

        // Restarted even without a model, so the view still refreshes once it has a size.
        timer.restart();
    }

    @Override
    public ScatterPlotModel getModel() {
        return model;
    }

    @Override
    public MutableBoundedInterval getXRangeModel() {
        return xRange;
    }

    @Override
    public MutableBoundedInterval getYRangeModel() {
        return yRange;
    }

    @Override
    public TwoDScreenTransform getScreenTransform() {
        return screenTransform;
    }

    @Override
    public RubberBand getRubberBand() {
        return rubberBand;
    }

    /**
     * No-op when the model has no x axis model. Bounds are set before the value, so the value fits
     * inside the new bounds: axis min 2 and max 10 give bounds 2..10, value 2 and extent 8,
     * showing the whole axis.
     */
    public void resetXAxis() {
        if (model.getXAxisModel() != null) {
            double min = model.getXAxisModel().getMinimum();
            double max = model.getXAxisModel().getMaximum();
            xRange.setMinMax(min, max);
            xRange.setValue(min, max - min);
        }
    }

    /**
     * Same as resetXAxis for the y axis: without a y axis model the range is left unchanged.
     */
    public void resetYAxis() {
        if (model.getYAxisModel() != null) {
            double min = model.getYAxisModel().getMinimum();
            double max = model.getYAxisModel().getMaximum();
            yRange.setMinMax(min, max);
            yRange.setValue(min, max - min);
        }
    }

    /**
     * Changes only each range's value and extent, not its bounds: minX 1 and maxX 4 give value 1
     * and extent 3. The jump flag is not read here.
     */
    @Override
    public void zoom(boolean jump, final double minX, final double maxX, final double minY, final double maxY) {
        getXRangeModel().setValue(minX, maxX - minX);
        getYRangeModel().setValue(minY, maxY - minY);
    }

    /**
     * Requires a model whose x and y selections are non-null. For each axis, a selected axis with
     * an interval supplies both the bounds and the full view; otherwise the axis model's bounds
     * are used.
     */
    protected void updateIntervals() {
        final MutableSingleSelection x = model.getX();
        final MutableSingleSelection y = model.getY();

        if (x.isActive() && ((AxisModel) x.getSelected()).getInterval() != null) {
            final double min = ((AxisModel) x.getSelected()).getInterval().getMinimum();
            final double max = ((AxisModel) x.getSelected()).getInterval().getMaximum();
            xRange.setMinMax(min, max);
            xRange.setValue(min, max - min);
        } else {
            resetXAxis();
        }

        if (y.isActive() && ((AxisModel) y.getSelected()).getInterval() != null) {
            final double min = ((AxisModel) y.getSelected()).getInterval().getMinimum();
            final double max = ((AxisModel) y.getSelected()).getInterval().getMaximum();
            yRange.setMinMax(min, max);
            yRange.setValue(min, max - min);
        } else {
            resetYAxis();
        }

        // Passes the just-updated ranges on to the coordinator, when one is set.
        if (rangesScreenTransformCoordinator != null) {
            rangesScreenTransformCoordinator.setRanges(xRange, yRange);
        }

        // Runs on every path, even when neither range changed.
        scheduleUpdate();
    }

    /**
     * Called on every axis selection change and on setModel, in both cases before updateIntervals.
     */
    protected abstract void updateAxisType();

    /**
     * Scans every active row in a linear pass and measures pixel distance from the given point.
     * Rows without a screen point are skipped. Strict comparison keeps the first row on a tie:
     * from (10, 10), rows at (13, 14) and (10, 16) lie 5 and 6 away, so the first wins. Returns
     * null when no active row has a screen point.
     */
    @Override
    public Row getClosestRow(int x, int y) {
        double minDistance = Double.MAX_VALUE;
        Row closestRow = null;
        for (final Row row : model.getVisual().getActive()) {
            final Point p = toScreenPoint(0, row);
            if (p != null) {
                final double distance = Point2D.distance(p.getX(), p.getY(), x, y);
                if (distance < minDistance) {
                    minDistance = distance;
                    closestRow = row;
                }
            }
        }

        return closestRow;
    }

    /**
     * Returns a new list of the active rows whose screen point lies inside the rectangle, in the
     * layer's iteration order; the list is empty when none match or when either axis model is
     * missing.
     */
    @Override
    public List<Row> getRows(Rectangle2D rectangle) {
        final VisualLayer<Row> activeLayer = model.getVisual().getActive();
        final List<Row> list = new ArrayList<Row>();
        for (final Row row : activeLayer) {
            final Point.Integer p = toScreenPoint(0, row);
            if (p != null && rectangle.contains(p)) {
                list.add(row);
            }
        }

        return list;
    }

    /**
     * Each getter returns the property stored under its type in the shared store, so a listener on
     * the store hears changes made through it.
     */
    @Override
    public MutableProperty<Boolean> getShowFiltered() {
        return properties.getProperty(PropertyType.ShowFiltered);
    }

    @Override
    public MutableProperty<Boolean> getShowGrid() {
        return properties.getProperty(PropertyType.ShowGrid);
    }

    @Override
    public MutableProperty<Boolean> getAntialiasing() {
        return properties.getProperty(PropertyType.Antialiasing);
    }

    @Override
    public MutableProperty<CPCanvas.Rendering> getRendering() {
        return properties.getProperty(PropertyType.Rendering);
    }

    @Override
    public MutableProperty<Float> getGridThickness() {
        return properties.getProperty(PropertyType.GridThickness);
    }

    @Override
    public MutableProperty<CPColor<Color>> getShowColor() {
        return properties.getProperty(PropertyType.ShowColor);
    }

    @Override
    public MutableProperty<Boolean> getRegression() {
        return properties.getProperty(PropertyType.Regression);
    }

    @Override
    public MutableProperty<Double> getMarkerSize() {
        return properties.getProperty(PropertyType.MarkerSize);
    }

    @Override
    public MutableProperty<ColorTheme<Color>> getColorTheme() {
        return properties.getProperty(PropertyType.ColorTheme);
    }

    /**
     * Setters exist here only for ShowFiltered, Rendering, Antialiasing and ColorTheme; each swaps
     * the stored property for the given one.
     */
    @Override
    public void setShowFiltered(final MutableProperty<Boolean> showFiltered) {
        properties.replaceProperty(PropertyType.ShowFiltered, showFiltered);
    }

    @Override
    public void setRendering(final MutableProperty<CPCanvas.Rendering> rendering) {
        properties.replaceProperty(PropertyType.Rendering, rendering);
    }

    @Override
    public void setAntialiasing(final MutableProperty<Boolean> antialiasing) {
        properties.replaceProperty(PropertyType.Antialiasing, antialiasing);
    }

    @Override
    public void setColorTheme(final MutableProperty<ColorTheme<Color>> colorTheme) {
        properties.replaceProperty(PropertyType.ColorTheme, colorTheme);
    }

    @Override
    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void setSelectionMode(final boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Draws, for every object in a selection, a horizontal and a vertical line across the whole
     * canvas through its screen point, plus a dot. Items are read at level 1, whereas the row
     * layers use level 0. It reports itself as always active.
     */
    private class AnnotationIDrawing extends AbstractIDrawing {
        private final Selection<Object> selection;
        private final CPColor<Color> color;

        private final SelectionListener<Object> listener = new SelectionListener<Object>() {
            @Override
            public void selectionChanged(final SelectionEvent<Object> event) {
                notifyIDrawingChanged();
            }
        };

        public AnnotationIDrawing(Selection<Object> selection, CPColor<Color> color) {
            this.selection = selection;
            this.color = color;

            // Weak registration; the listener field keeps it reachable as long as this drawing
            // exists.
            selection.addWeakSelectionListener(listener);
        }

        @Override
        public boolean isActive() {
            return true;
        }

        public void draw(final IGraphics g, final Point min, final double width, final double height, Rectangle damage) {
            g.setColor(color);
            for (final Object object : selection) {
                // Objects with no screen point are skipped and get neither lines nor a dot.
                final Point.Integer p = toScreenPoint(1, object);
                if (p != null) {
                    // Draw lines
                    g.drawLine(p.x, 0, p.x, (int) height);
                    // The line coordinates are cast to int, so the lines end on whole pixels.
                    g.drawLine(0, p.y, (int) width, p.y);

                    // Draw dots
                    if (model.getSizeAxisModel() != null) {
                        // With a size axis the dot is the size-scaled marker itself.
                        final int size = getMarkerScreenSize(1, object);
                        final int r = size / 2;
                        g.fillCircle(new Rectangle(p.x - r, p.y - r, size, size));
                    } else {
                        // Without a size axis the dot is 2 pixels wider than the marker: 8 gives
                        // 10 with r = 5.
                        final int size = getMarkerScreenSize(1, object) + 2;
                        final int r = size / 2;
                        g.fillCircle(new Rectangle(p.x - r, p.y - r, size, size));
                    }
                }
            }
        }
    }

    // Converts from data to screen coordinate
    Point.Integer toScreenPoint(int level, final Object item) {
        // Returns null when either axis model is missing or when either axis has no value for the
        // item at that level. Otherwise each coordinate goes through its own axis of the screen
        // transform.
        if (model.getXAxisModel() != null && model.getYAxisModel() != null) {
            final Number x = model.getXAxisModel().getValue(level, item);
            final Number y = model.getYAxisModel().getValue(level, item);
            if (x != null && y != null) {
                return new Point.Integer(screenTransform.getX().worldToScreen(x.doubleValue()), screenTransform.getY().worldToScreen(y.doubleValue()));
            }

            return null;
        } else {
            return null;
        }
    }

    // Marker diameter on screen, scaled by area when a size axis is set
    final int getMarkerScreenSize(final int level, final Object item) {
        // Without a size axis every marker uses the MarkerSize property truncated to an int, so
        // 8.0 gives 8 and 7.9 gives 7.
        final AxisModel size = model.getSizeAxisModel();
        if (size != null) {
            final Number n = size.getValue(level, item);
            if (n != null) {
                // The diameter of a circle whose area is the axis span; dividing by it below turns
                // the ratio into sqrt((n - min) / (max - min)).
                final double scale = 2 * Math.sqrt((size.getMaximum() - size.getMinimum()) / Math.PI);
                double value = 2 * Math.sqrt((n.doubleValue() - size.getMinimum()) / Math.PI);

                // Maps the ratio onto 1..MarkerSize. With axis min 0, max 100 and marker size 9: n
                // = 25 gives ratio 0.5, 0.5 * 8 = 4, result 5; n = 100 gives 9; n = 0 gives 1.
                return ((int) (value * (getMarkerSize().getValue().intValue() - 1.0) / scale)) + 1;
            }

            // An item with no size value gets size 0; the circle it is drawn with then has zero
            // width and height.
            return 0;
        } else {
            return getMarkerSize().getValue().intValue();
        }
    }
}
