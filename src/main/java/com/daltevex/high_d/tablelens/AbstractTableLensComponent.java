/*
 * Draws a table lens: each model row becomes a thin horizontal strip placed by its index, with one
 * bar per visible axis whose length follows the row's value within that axis's range. setModel
 * moves the listeners from the old model to the new one and rebuilds the canvas layers through
 * createOverplots. Table lens events restart a timer, and axis and order events call
 * scheduleUpdate; the timer calls refresh only while the component has a positive size. Layers
 * paint in the order they are added, so later ones cover earlier ones. Hit testing turns a y
 * coordinate back into a row index with the inverse of the row offset formula.
 */
package com.daltevex.high_d.tablelens;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPTimer;
import com.daltevex.crossplatform.CPTimerListener;
import com.daltevex.high_d.axis.AxisListener;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.igraphics.AbstractIDrawing;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.pressure.LogPressure;
import com.daltevex.order.MutableVisibleOrder;
import com.daltevex.order.OrderEvent;
import com.daltevex.order.OrderListener;
import com.daltevex.palette.FixedPalette;
import com.daltevex.properties.Property;
import com.daltevex.rubberband.RubberbandDrawing;
import com.daltevex.utils.ConcurrentUtils;
import com.daltevex.visual.VisualLayer;
import com.daltevex.visual.VisualListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class AbstractTableLensComponent<Component, Color, Row, C> implements TableLensComponent<Component, Color, Row, C> {

    protected TableLensModel<Color, Row, C> model;
    /**
     * Share of the gap between two axes that is left empty. Bars use 1 - 0.2 = 80% of the distance
     * to the next axis's location.
     */
    private final double ratio = 0.2;
    protected final CPCanvas canvas;

    final CPFactory<?, ?, ?, Color> factory;

    /**
     * Clamped to at least 1, so the pool sizes passed below are never computed from zero
     * processors.
     */
    private static final int processorCount = Math.max(Runtime.getRuntime().availableProcessors(), 1);
    private static final ExecutorService executor = ConcurrentUtils.newFixedThreadPool(AbstractTableLensComponent.class.getSimpleName(), processorCount / 2, processorCount);
    protected final TableLensView<Component, Color, Row, C> view;

    /**
     * Model changes do not refresh directly. They restart the timer, and the timer's listener
     * performs the refresh.
     */
    private final TableLensListener tableLensListener = new TableLensListener() {
        @Override
        public void tableLensChanged() {
            timer.restart();
        }
    };

    private final AxisListener axisListener = new AxisListener() {
        @Override
        public void axisChanged() {
            scheduleUpdate();
        }
    };

    private final OrderListener<AxisModel<Row, C>> axisOrderListener = new OrderListener<AxisModel<Row, C>>() {
        @Override
        public void orderChanged(final OrderEvent<AxisModel<Row, C>> event) {
            scheduleUpdate();
        }

        @Override
        public void orderVisibility(final OrderEvent<AxisModel<Row, C>> event) {
            scheduleUpdate();
        }

        @Override
        public void orderAdded(final OrderEvent<AxisModel<Row, C>> event) {
            scheduleUpdate();
        }

        @Override
        public void orderRemoved(final OrderEvent<AxisModel<Row, C>> event) {
            scheduleUpdate();
        }
    };


    protected final CPTimer timer;

    /**
     * The timer listener is registered once here and stays for the component's lifetime, across
     * every later setModel call.
     */
    protected AbstractTableLensComponent(TableLensView view, final CPCanvas canvas, final CPFactory<?, ?, ?, Color> factory) {
        this.view = view;
        this.canvas = canvas;
        this.factory = factory;
        timer = factory.createTimer(10);
        timer.addTimerListener(new CPTimerListener() {
            @Override
            public void timerTriggered() {
                // Skips refreshing while the component has no area, for example before it has been
                // laid out. The row and bar arithmetic below divides and scales by these sizes.
                if (getWidth() > 0 && getHeight() > 0) {
                    refresh();
                }
            }
        });
    }

    /**
     * Pixel size of the drawing area. The row offsets, bar widths and full-width highlights all
     * use it.
     */
    protected abstract int getWidth();

    protected abstract int getHeight();

    protected abstract void refresh();

    protected abstract void repaint();


    /**
     * Unregisters the old model's listeners before replacing it, so a discarded model no longer
     * triggers updates here. Passing null leaves no listeners and no rebuilt layers, but still
     * restarts the timer.
     */
    @Override
    public void setModel(TableLensModel<Color, Row, C> model) {
        if (this.model != null) {
            this.model.removeTableLensListener(tableLensListener);
            this.model.getAxisGroupModel().getAxisOrder().removeOrderListener(axisOrderListener);
            this.model.getAxisGroupModel().removeAxisListener(axisListener);
        }

        this.model = model;
        if (this.model != null) {
            // Layers are built before the listeners are attached, so events from the new model
            // always find its layers in place.
            createOverplots();
            this.model.addTableLensListener(tableLensListener);
            this.model.getAxisGroupModel().getAxisOrder().addOrderListener(axisOrderListener);
            this.model.getAxisGroupModel().addAxisListener(axisListener);
        }

        timer.restart();
    }


    /**
     * Does nothing when there is no model, which leaves any existing layers in place. Otherwise it
     * clears every layer first, so repeated calls replace the stack instead of piling duplicates
     * on top of it.
     */
    @Override
    public void createOverplots() {

        if (model != null) {
            canvas.removeAllLayers();

            canvas.addLayer(new AbstractIDrawing() {
                public void draw(final IGraphics graphics, final Point pixelShift, final double width, final double height, final Rectangle clipRectangle) {

                    // Background
                    final CPColor background = view.getColorTheme().getValue().getBackground();
                    // A theme without a background colour leaves the area unpainted.
                    if (background != null) {
                        graphics.setColor(background);
                        graphics.fillRectange(new Rectangle2D.Double(0, 0, width, height));
                    }
                }
            });

            // Selected shadow (full width)
            canvas.addDensityLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getMultipleSelected()) {
                // Uses the component width rather than the bar width, so multiple-selected rows
                // get a shade across the whole row behind the bars. It is drawn as a density layer
                // with logarithmic pressure and the theme's shadow palette.
                public void draw(final IGraphics graphics, final int left, final int top, final int width, final int height, final Row row) {
                    graphics.fillRectange(left, top, getWidth(), height);
                }
            }, new LogPressure(), new CPCanvas.PaletteProvider() {
                @Override
                public FixedPalette getPalette() {
                    return view.getColorTheme().getValue().getSelectedShadowPalette();
                }
            });

            // Single Selected (in view)
            canvas.addLayer(new AbstractVisualLayerIDrawing(model.getVisual().getSingleSelected()) {
                // The colour is created once per layer instance rather than once per drawn bar.
                private final CPColor red = factory.createColor(255, 0, 0);

                public void draw(final IGraphics graphics, final int left, final int top, final int width, final int height, final Row row) {
                    graphics.setColor(red);
                    graphics.fillRectange(left, top, getWidth(), height);
                }
            });

            // Probing
            canvas.addLayer(new AbstractVisualLayerIDrawing(model.getVisual().getProbed()) {
                private final CPColor red = factory.createColor(255, 0, 0);
                private final CPColor orange = factory.createColor(255, 200, 0);

                @Override
                public void draw(final IGraphics graphics, final int left, final int top, final int width, final int height, final Row row) {
                    graphics.setColor(orange);
                    // The orange band reaches one pixel above and below the row, so a probed row
                    // stands out even when objectHeight is 1. The red fill then covers its middle
                    // when the row is also selected.
                    graphics.fillRectange(left, top - 1, getWidth(), height + 2);
                    if (AbstractTableLensComponent.this.model.getVisual().getSelection().isSelected(row)) {
                        graphics.setColor(red);
                        graphics.fillRectange(left, top, getWidth(), height);
                    }
                }
            });

            // Filtered
            canvas.addDensityLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getFiltered()) {

                @Override
                public boolean isActive() {
                    // Hidden unless the view's show-filtered flag is set and the filtered visual
                    // layer itself reports active.
                    return view.getShowFiltered().getValue() && super.isActive();
                }

                public void draw(final IGraphics graphics, final int left, final int top, final int width, final int height, final Row row) {
                    graphics.fillRectange(left, top, width, height);
                }
            }, new LogPressure(), new CPCanvas.PaletteProvider() {
                @Override
                public FixedPalette getPalette() {
                    return view.getColorTheme().getValue().getGhostedPalette();
                }
            });

            // Visible
            canvas.addDensityLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getVisible()) {
                // Visible rows are drawn as density bars, so overlapping strips shade by count
                // through the theme's visible palette.
                public void draw(final IGraphics graphics, final int left, final int top, final int width, final int height, final Row row) {
                    graphics.fillRectange(left, top, width, height);
                }
            }, new LogPressure(), new CPCanvas.PaletteProvider() {
                @Override
                public FixedPalette getPalette() {
                    return view.getColorTheme().getValue().getVisiblePalette();
                }
            });

            // Color mapped
            canvas.addAveragingLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getColorMapped()) {
                public void draw(final IGraphics graphics, final int left, final int top, final int width, final int height, final Row row) {
                    // Each bar takes the colour-mapping colour of its row. The averaging layer
                    // blends rows that fall on the same pixels.
                    graphics.setColor(model.getColorMapping().getColor(row));
                    graphics.fillRectange(left, top, width, height);
                }
            });

            // Categorical colors
            canvas.addBufferedLayer(new AbstractVisualLayerIDrawing(model.getVisual().getColored()) {
                public void draw(final IGraphics graphics, final int left, final int top, final int width, final int height, final Row row) {
                    // Categorical colours come from the model's coloring per row and are drawn
                    // into a buffered layer.
                    graphics.setColor(model.getColoring().getColor(row));
                    graphics.fillRectange(left, top, width, height);
                }
            });

            // Selected
            canvas.addDensityLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getMultipleSelected()) {
                // Selected rows repeat the per-axis bars with the selected palette, on top of the
                // colour layers.
                public void draw(final IGraphics graphics, final int left, final int top, final int width, final int height, final Row row) {
                    graphics.fillRectange(left, top, width, height);
                }
            }, new LogPressure(), new CPCanvas.PaletteProvider() {
                @Override
                public FixedPalette getPalette() {
                    return view.getColorTheme().getValue().getSelectedPalette();
                }
            });

            // Single Selected (in view)
            canvas.addLayer(new AbstractVisualLayerIDrawing(model.getVisual().getSingleSelected()) {
                public void draw(final IGraphics graphics, final int left, final int top, final int width, final int height, final Row row) {
                    // This single-selected and probing pair repeats the earlier one, but with
                    // theme colours and bar widths instead of fixed red and orange full-width
                    // fills.
                    graphics.setColor(view.getColorTheme().getValue().getSelection());
                    graphics.fillRectange(left, top, width, height);
                }
            });

            // Probing
            canvas.addLayer(new AbstractVisualLayerIDrawing(model.getVisual().getProbed()) {
                @Override
                public void draw(final IGraphics graphics, final int left, final int top, final int width, final int height, final Row row) {
                    graphics.setColor(view.getColorTheme().getValue().getProbing());
                    graphics.fillRectange(left, top - 1, width, height + 2);
                    if (AbstractTableLensComponent.this.model.getVisual().getSelection().isSelected(row)) {
                        graphics.setColor(view.getColorTheme().getValue().getSelection());
                        graphics.fillRectange(left, top, width, height);
                    }
                }
            });

            // Rubber band
            canvas.addLayer(new RubberbandDrawing(factory, view.getRubberBand()) {
                @Override
                protected Property<ColorTheme<Color>> getColorTheme() {
                    return view.getColorTheme();
                }
            });
        }
    }

    /**
     * Turns a visual layer's rows into drawing calls. Subclasses supply only how a single bar is
     * painted, and this class handles the row placement and the per-axis layout.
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

        /**
         * Keeps a strong reference to its own listener, because the layer registers it only
         * weakly.
         */
        protected AbstractVisualLayerIDrawing(final VisualLayer<Row> layer) {
            this.layer = layer;
            layer.addWeakVisualListener(visualListener);
        }

        /**
         * Subclasses may narrow this further, as the filtered layer does.
         */
        public boolean isActive() {
            return layer.isActive();
        }

        public void draw(final IGraphics graphics, final Point pixelShift, final double areaWidth, final double areaHeight,
                         final Rectangle clipRectangle) {
            // An empty layer draws nothing. Spacing uses the model's full row count rather than
            // the layer's, so every layer places a given row at the same y.
            if (layer.getObjectCount() > 0) {
                final int height = getHeight();
                MutableVisibleOrder axisOrder = model.getAxisGroupModel().getAxisOrder();
                final int count = model.getObjectCount();
                // The strip height is the ceiling of height over row count, and never less than 1.
                // For example, a height of 100 with 30 rows gives 4, and with 300 rows gives 1.
                final int objectHeight = (int) Math.max(Math.ceil((double) height / (double) count), 1);

                for (Row row : layer) {
                    draw(graphics, row, height, axisOrder, count, objectHeight);
                }
            }
        }

        // Draws one bar per axis, scaled to the value within the axis range over 80% of the space to the next axis
        protected void draw(final IGraphics graphics, final Row row, final int height, final MutableVisibleOrder<AxisModel<Row, C>> axisOrder, final int count, final int objectHeight) {
            final int top = getRowOffset(row, count, height);
            final int axisCount = axisOrder.size();
            for (int i = 0; i < axisCount; i++) {
                AxisModel<Row, C> leftAxis = axisOrder.get(i);
                Double leftLocation = model.getLocation(leftAxis);
                Double rightLocation;
                // The last visible axis has no right neighbour, so its bar space runs to location
                // 1, the right edge.
                if (i + 1 < axisCount) {
                    rightLocation = model.getLocation(axisOrder.get(i + 1));
                } else {
                    rightLocation = 1d;
                }

                // An axis without a location, or a row without a value on that axis, simply gets
                // no bar.
                if (leftLocation != null && rightLocation != null) {
                    final Number value = leftAxis.getValue(row);
                    if (value != null) {
                        final int canvasWidth = getWidth();
                        // Worked example: width 500 and locations 0.2 and 0.4 give left 100 and
                        // available width (200 - 100) * 0.8 = 80. A value of 5 on a 0..10 axis
                        // then draws 80 * 5 / 10 = 40 pixels.
                        final int left = (int) (canvasWidth * leftLocation);
                        final int width = (int) (((canvasWidth * rightLocation) - left) * (1 - ratio));
                        final double range = leftAxis.getMaximum() - leftAxis.getMinimum();
                        // Clamped to between 1 and the available width. Values below the minimum
                        // still show one pixel, and values above the maximum stop at the full
                        // width.
                        draw(graphics, left, top, Math.max(1, Math.min(width, (int) ((width * (value.doubleValue() - leftAxis.getMinimum())) / range))), objectHeight, row);
                    }
                }
            }
        }

        public abstract void draw(final IGraphics graphics, final int left, final int top, final int width, final int height, final Row row);
    }

    /**
     * Spreads the rows evenly over height - 1 pixels using integer division. For example, a height
     * of 201 with 4 rows puts index 3 at 3 * 200 / 4 = 150. With one row or none, everything sits
     * at 0.
     */
    private int getRowOffset(final Row row, final int count, final int height) {
        if (count > 1) {
            final int index = model.getIndex(row);
            return (index * (height - 1)) / count;
        }
        return 0;
    }

    private int toObjectIndex(final int y) {
        // This is the inverse of the row offset: the row whose strip, from index * (height - 1) /
        // count, holds y. With height 101 and 10 rows, y 50 gives (51 * 10 - 1) / 100 = 5. A y
        // above or below the strips gives the first or last row.
        final int count = model.getObjectCount();
        return Math.max(0, Math.min(count - 1, ((y + 1) * count - 1) / (getHeight() - 1)));
    }

    @Override
    public Row getClosestRow(int x, int y) {
        Row row = model.getObject(toObjectIndex(y));
        if (!model.getFilter().isFiltered(row)) {
            return row;
        } else {
            return null;
        }
    }

    @Override
    public List<Row> getRows(final Rectangle2D bounds) {
        final List<Row> results = new ArrayList<Row>();
        final int startIndex = toObjectIndex((int) bounds.getMinY());
        final int endIndex = toObjectIndex((int) bounds.getMaxY());
        for (int i = startIndex; i <= endIndex; i++) {
            Row row = model.getObject(i);
            if (!model.getFilter().isFiltered(row)) {
                results.add(row);
            }
        }

        return results;
    }

    @Override
    public void addMouseListener(final CPCanvas.MouseListener mouseListener) {
        canvas.addMouseListener(mouseListener);
    }

    @Override
    public void addMouseMotionListener(final CPCanvas.MouseMotionListener mouseListener) {
        canvas.addMouseMotionListener(mouseListener);
    }

    @Override
    public void removeMouseListener(final CPCanvas.MouseListener l) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeMouseMotionListener(final CPCanvas.MouseMotionListener l) {
        throw new UnsupportedOperationException();
    }


}
