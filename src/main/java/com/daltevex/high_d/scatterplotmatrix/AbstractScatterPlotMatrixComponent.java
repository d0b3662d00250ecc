/*
 * Renders a matrix of scatter plots on a cross-platform canvas, with one cell for each ordered
 * pair of distinct axes, and maps screen positions back to rows. An axis's model location gives
 * where its column and its row start, as a fraction of the component size; the cell ends at the
 * next axis's location, or at 1.0 for the last axis. setModel moves the listeners onto the new
 * model, rebuilds the canvas layers through createOverplots and restarts a repaint timer. Later
 * model changes also restart the timer, which refreshes the canvas once the component has a
 * positive size. Drawing, hit testing and rectangle queries all place rows through getPoint, so
 * they agree on pixel positions.
 */
package com.daltevex.high_d.scatterplotmatrix;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPTimer;
import com.daltevex.crossplatform.CPTimerListener;
import com.daltevex.high_d.axis.AxisListener;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.parallelcoordinatesmatrix.ScatterPlotMatrixComponent;
import com.daltevex.high_d.tablelens.AbstractTableLensComponent;
import com.daltevex.igraphics.AbstractIDrawing;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Point2D;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.pressure.LogPressure;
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

/**
 * Subclasses supply the component size and repainting; everything else here is shared by all of
 * them.
 */
public abstract class AbstractScatterPlotMatrixComponent<Component, Color, Row, Column>
		implements ScatterPlotMatrixComponent<Component, Color, Row, Column> {

	/**
	 * Supplies the color theme, rendering mode, filtered-row toggle and rubber band that the
	 * layers read on each draw.
	 */
	ScatterPlotMatrixView<Component, Color, Row, Column> view;
    protected final CPCanvas<Component> canvas;
    private CPFactory<?, ?, ?, Color> factory;

    private static final int PROCESSOR_COUNT = Math.max(Runtime.getRuntime().availableProcessors(), 1);
    private static final ExecutorService executor = ConcurrentUtils.newFixedThreadPool(AbstractTableLensComponent.class.getSimpleName(), PROCESSOR_COUNT/2, PROCESSOR_COUNT);

    // Model
    protected ScatterPlotMatrixModel<Color, Row, Column> model;
    protected final CPTimer timer;

    public AbstractScatterPlotMatrixComponent(ScatterPlotMatrixView<Component, Color, Row, Column> view, CPCanvas canvas, CPFactory<?, ?, ?, Color> factory) {
        this.view = view;
        this.canvas = canvas;
        this.factory = factory;

        // Timer for delaying repainting
        this.timer = factory.createTimer(10);
        this.timer.addTimerListener(new CPTimerListener() {
            public void timerTriggered() {
                // A zero-width or zero-height component, for example one not yet laid out, is not
                // refreshed.
                if (getWidth() > 0 && getHeight() > 0) {
                    refresh();
                }
            }
        });
    }

    protected void refresh() {
		canvas.refresh();
	}

	protected abstract int getWidth();

	protected abstract int getHeight();

	/**
     * Repaint the component.
     */
    protected abstract void repaint();

    /**
     * Listeners are kept in fields so setModel can remove the same instances it added.
     */
    private final ScatterPlotMatrixListener scatterPlotMatrixListener = new ScatterPlotMatrixListener() {
        public void scatterPlotMatrixChanged() {
            timer.restart();
        }
    };

    private final AxisListener axisListener = new AxisListener() {
        public void axisChanged() {
            scheduleUpdate();
        }
    };

    /**
     * Every kind of order change, including added, removed, reordered or hidden axes, is handled
     * the same way.
     */
    private final OrderListener<AxisModel> axisOrderListener = new OrderListener<AxisModel>() {
        public void orderChanged(OrderEvent<AxisModel> event) {
            scheduleUpdate();
        }

        public void orderVisibility(OrderEvent<AxisModel> event) {
            scheduleUpdate();
        }

        public void orderAdded(OrderEvent<AxisModel> event) {
            scheduleUpdate();
        }

        public void orderRemoved(OrderEvent<AxisModel> event) {
            scheduleUpdate();
        }
    };

    /**
     * A null model detaches the old one and leaves the canvas layers as they were, but the timer
     * is still restarted.
     */
    public void setModel(ScatterPlotMatrixModel model) {
        // The old model must be detached first, or its events would keep restarting this
        // component's timer after the swap.
        if (this.model != null) {
            this.model.removeScatterPlotMatrixListener(this.scatterPlotMatrixListener);
            this.model.getAxisGroupModel().getAxisOrder().removeOrderListener(this.axisOrderListener);
            this.model.getAxisGroupModel().removeAxisListener(this.axisListener);
        }

        this.model = model;
        if (this.model != null) {
            // Layers are built before the listeners are added, so no change event can arrive for a
            // model whose layers do not exist yet.
            createOverplots();
            this.model.addScatterPlotMatrixListener(this.scatterPlotMatrixListener);
            this.model.getAxisGroupModel().getAxisOrder().addOrderListener(this.axisOrderListener);
            this.model.getAxisGroupModel().addAxisListener(this.axisListener);

        }
        this.timer.restart();
    }

    public void createOverplots() {
        if (model != null) {
            // Clearing first makes repeated calls replace the layers instead of stacking
            // duplicates. Visual listeners of the discarded drawings were registered weakly, so
            // the old drawings stop receiving changes.
            canvas.removeAllLayers();

            // Background
            canvas.addLayer(new AbstractIDrawing() {
                public void draw(IGraphics g, Point point, double width, double height, Rectangle dirtyArea) {
                    g.setColor(view.getColorTheme().getValue().getBackground());
                    g.fillRectange(0, 0, getWidth(), getHeight());

                    // Draws one vertical and one horizontal separator at each located axis. The
                    // same fraction is used on both axes, so column and row boundaries match.
                    for (int i = 0; i < model.getAxisCount(); i++) {
                        AxisModel axisModel = model.getAxisModel(i);
                        Double location = model.getLocation(axisModel);
                        // An axis without a location has no separator, as it has no cell.
                        if (location == null) {
                            continue;
                        }

                        g.setColor(view.getColorTheme().getValue().getForeground());
                        g.setLineWidth(3f);
                        // Example: location 0.25 in a 400 by 300 component gives a vertical line
                        // at x = 100 and a horizontal line at y = 75.
                        int x = (int) (location * getWidth());
                        int y = (int) (location * getHeight());
                        g.drawLine(x, 0, x, getHeight());
                        g.drawLine(0, y, getWidth(), y);
                    }
                }
            });

            // Filtered
            canvas.addDensityLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getFiltered()) {
                public boolean isActive() {
                    // Hidden when the view's show-filtered property is off, even if the visual
                    // layer itself is active.
                    return view.getShowFiltered().getValue() && super.isActive();
                }

                public void draw(IGraphics g, Point point, Row object) {
                    g.drawPoint(point);
                }
            }, new LogPressure(), new CPCanvas.PaletteProvider() {
                public FixedPalette getPalette() {
                    return view.getColorTheme().getValue().getGhostedPalette();
                }
            });

            // Visible
            canvas.addDensityLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getVisible()) {
                public void draw(IGraphics g, Point point, Row object) {
                    // A radius of 2 gives a 4 by 4 bounding square centred on the point; the other
                    // layers use the same dot size.
                    int size = 2;
                    g.fillCircle(new Rectangle2D.Double(point.getX() - size, point.getY() - size, 2 * size, 2 * size));
                }
            }, new LogPressure(), new CPCanvas.PaletteProvider() {
                public FixedPalette getPalette() {
                    return view.getColorTheme().getValue().getVisiblePalette();
                }
            });

            // Mapped
            canvas.addAveragingLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getColorMapped()) {
                public void draw(IGraphics g, Point point, Row object) {
                    g.setColor(model.getColorMapping().getColor(object));
                    int size = 2;
                    g.fillCircle(new Rectangle2D.Double(point.getX() - size, point.getY() - size, 2 * size, 2 * size));
                }
            });

            // Colored
            canvas.addBufferedLayer(new AbstractVisualLayerIDrawing(model.getVisual().getColored()) {
                public void draw(IGraphics g, Point point, Row object) {
                    g.setColor(model.getColoring().getColor(object));
                    int size = 2;
                    g.fillCircle(new Rectangle2D.Double(point.getX() - size, point.getY() - size, 2 * size, 2 * size));
                }
            });

            // Selected
            canvas.addDensityLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getMultipleSelected()) {
                public void draw(IGraphics g, Point point, Row object) {
                    g.setColor(view.getColorTheme().getValue().getSelection());
                    int size = 2;
                    g.fillCircle(new Rectangle2D.Double(point.getX() - size, point.getY() - size, 2 * size, 2 * size));
                }
            }, new LogPressure(), new CPCanvas.PaletteProvider() {
                public FixedPalette getPalette() {
                    return view.getColorTheme().getValue().getSelectedPalette();
                }
            });

            // Selected
            canvas.addLayer(new AbstractVisualLayerIDrawing(model.getVisual().getSingleSelected()) {
                public void draw(IGraphics g, Point point, Row object) {
                    g.setColor(view.getColorTheme().getValue().getSelection());
                    int size = 2;
                    g.fillCircle(new Rectangle2D.Double(point.getX() - size, point.getY() - size, 2 * size, 2 * size));
                }
            });

            // Probed
            canvas.addLayer(new AbstractVisualLayerIDrawing(model.getVisual().getProbed()) {
                public void draw(IGraphics g, Point point, Row object) {
                    g.setColor(view.getColorTheme().getValue().getProbing());
                    int probeSize = 3;
                    g.fillCircle(new Rectangle2D.Double(point.getX() - probeSize, point.getY() - probeSize, 2 * probeSize, 2 * probeSize));

                    // A probed row that is also selected gets a radius-2 selection dot inside its
                    // probe dot, so it still shows as selected.
                    if (model.getSelection().isSelected(object)) {
                        g.setColor(view.getColorTheme().getValue().getSelection());
                        int size = 2;
                        g.fillCircle(new Rectangle2D.Double(point.getX() - size, point.getY() - size, 2 * size, 2 * size));
                    }
                }
            });

            // Rubber band
            canvas.addLayer(new RubberbandDrawing(factory, view.getRubberBand()) {
                protected Property<ColorTheme<Color>> getColorTheme() {
                    return view.getColorTheme();
                }
            });
        }
    }

    /**
     * @param x x-coordinate
     * @param y y-coordinate
     * @return the closest row to the specified coordinate
     */
	public Object getClosestRow(int x, int y) {
        // Walks cells in column-major order: the outer index picks the column (x axis) and the
        // inner index picks the row (y axis).
        for (int lhsLocationIndex = 0; lhsLocationIndex < model.getAxisCount(); lhsLocationIndex++) {
            AxisModel lhsAxisModel = model.getAxisModel(lhsLocationIndex);
            Double lhsStartLocation = model.getLocation(lhsAxisModel);
            // The last axis has no following axis, so its cell runs to the far edge at 1.0.
            Double lhsEndLocation = lhsLocationIndex + 1 < model.getAxisCount() ? model.getLocation(model.getAxisModel(lhsLocationIndex+1)) : Double.valueOf(1.0d);

            // Axes without a location have no cell and are skipped as columns and as rows.
            if (lhsStartLocation == null || lhsEndLocation == null) {
                continue;
            }

            for (int rhsLocationIndex = 0; rhsLocationIndex < model.getAxisCount(); rhsLocationIndex++) {
                // Diagonal cells, where an axis would be plotted against itself, are not part of
                // the matrix.
                if (lhsLocationIndex == rhsLocationIndex) {
                    continue;
                }
                AxisModel rhsAxisModel = model.getAxisModel(rhsLocationIndex);
                Double rhsStartLocation = model.getLocation(rhsAxisModel);
                Double rhsEndLocation = rhsLocationIndex + 1 < model.getAxisCount() ? model.getLocation(model.getAxisModel(rhsLocationIndex+1)) : Double.valueOf(1.0d);

                if (rhsStartLocation == null || rhsEndLocation == null) {
                    continue;
                }

                // Example: locations 0.5 to 1.0 in a 400-pixel-wide component give startX = 200,
                // endX = 400, width = 200.
                int startX = (int) (lhsStartLocation * getWidth());
                int startY = (int) (rhsStartLocation * getHeight());
                int endX = (int) (lhsEndLocation * getWidth());
                int endY = (int) (rhsEndLocation * getHeight());

                int width = endX - startX;
                int height = endY - startY;

                // Edges are inclusive, so a point on a shared border belongs to whichever matching
                // cell the loops reach first.
                if (x < startX || x > endX || y < startY || y > endY) {
                    continue;
                }

                // Detail data
                double minDistance = Double.MAX_VALUE;
                Row result = null;

                // Only active rows are searched, and value layer 0 is always used, whatever layer
                // the drawings read.
                for (Row row : model.getVisual().getActive()) {
                    Point p = getPoint(0, row, lhsAxisModel, rhsAxisModel, startX, startY, width, height);
                    if (p != null) {
                        double d = Point2D.distance(x, y, p.getX(), p.getY());
                        // The strict comparison keeps the earliest row when two rows are at the
                        // same distance.
                        if (d < minDistance) {
                            result = row;
                            minDistance = d;
                        }
                    }
                }
                // Returns from the first cell containing the point, even when no row there has a
                // position, in which case the result is null.
                return result;
            }
        }

        return null;
	}

    /**
     * Collects rows whose plotted point lies inside the rectangle, within one cell only. The
     * result is empty when no cell matches.
     */
    public List<Row> getRows(Rectangle2D rectangle) {
        List<Row> rows = new ArrayList<Row>();
        for (int lhsLocationIndex = 0; lhsLocationIndex < model.getAxisCount(); lhsLocationIndex++) {
            AxisModel lhsAxisModel = model.getAxisModel(lhsLocationIndex);
            Double lhsStartLocation = model.getLocation(lhsAxisModel);
            Double lhsEndLocation = lhsLocationIndex + 1 < model.getAxisCount() ? model.getLocation(model.getAxisModel(lhsLocationIndex+1)) : Double.valueOf(1.0d);

            if (lhsStartLocation == null || lhsEndLocation == null) {
                continue;
            }

            for (int rhsLocationIndex = 0; rhsLocationIndex < model.getAxisCount(); rhsLocationIndex++) {
                if (lhsLocationIndex == rhsLocationIndex) {
                    continue;
                }
                AxisModel rhsAxisModel = model.getAxisModel(rhsLocationIndex);
                Double rhsStartLocation = model.getLocation(rhsAxisModel);
                Double rhsEndLocation = rhsLocationIndex + 1 < model.getAxisCount() ? model.getLocation(model.getAxisModel(rhsLocationIndex+1)) : Double.valueOf(1.0d);

                if (rhsStartLocation == null || rhsEndLocation == null) {
                    continue;
                }

                int startX = (int) (lhsStartLocation * getWidth());
                int startY = (int) (rhsStartLocation * getHeight());
                int endX = (int) (lhsEndLocation * getWidth());
                int endY = (int) (rhsEndLocation * getHeight());

                int width = endX - startX;
                int height = endY - startY;

                // The cell is chosen by the rectangle's top-left corner alone; rows are then kept
                // only if their point lies in the full rectangle.
                if (rectangle.getX() < startX || rectangle.getX() > endX || rectangle.getY() < startY || rectangle.getY() > endY) {
                    continue;
                }

                // Detail data

                for (Row row : model.getVisual().getActive()) {
                    Point p = getPoint(0, row, lhsAxisModel, rhsAxisModel, startX, startY, width, height);
                    if (p != null && rectangle.contains(p)) {
                        rows.add(row);
                    }
                }
                // Stops at the first matching cell, so a rectangle spanning several cells yields
                // rows from only one of them.
                return rows;
            }
        }

        return rows;
    }

    /**
     * Maps a row's value on each axis linearly from that axis's minimum to maximum into the cell,
     * inset by a 5-pixel border. The y coordinate is flipped, so larger values sit higher.
     */
    Point getPoint(int layer, Row row, AxisModel lhsAxisModel, AxisModel rhsAxisModel, int startX, int startY, int width, int height) {
        int border = 5;
        startX += border;
        // Example: a cell at startX 100 with width 200 becomes 105 with width 190; the minimum
        // maps to x 105 and the maximum maps to 105 + 189 = 294.
        width -= 2 * border;
        startY += border;
        height -= 2 * border;

        Number lhsNumericValue = lhsAxisModel.getValue(layer, row);
        Number rhsNumericValue = rhsAxisModel.getValue(layer, row);
        // A row missing a value on either axis has no point in this cell and is skipped by every
        // caller.
        if (lhsNumericValue == null || rhsNumericValue == null) {
            return null;
        }

        // With startY 5 and height 90 after the inset, the minimum maps to y 95 and the maximum to
        // 95 - 89 = 6.
        Point point = new Point.Double(startX + (int) ((width - 1) * ((lhsNumericValue.doubleValue() - lhsAxisModel.getMinimum()) / (lhsAxisModel.getMaximum() - lhsAxisModel.getMinimum()))),
                startY + height - (int) ((height - 1) * ((rhsNumericValue.doubleValue() - rhsAxisModel.getMinimum()) / (rhsAxisModel.getMaximum() - rhsAxisModel.getMinimum()))));
        return point;
    }

    /**
     * Base for drawings that plot the rows of one visual layer into every cell; subclasses only
     * decide how a single point looks.
     */
    public abstract class AbstractVisualLayerIDrawing extends AbstractIDrawing {
        private final VisualLayer<Row> visualLayer;
        /**
         * Registered weakly and held here, so a drawing that a rebuild of the layers discards no
         * longer hears the visual layer.
         */
        private final VisualListener visualListener = new VisualListener() {
            public void visualChanged() {
                notifyIDrawingChanged();
            }
        };

        protected AbstractVisualLayerIDrawing(VisualLayer<Row> visualLayer) {
            this.visualLayer = visualLayer;
            // Registration is weak, so the visual layer does not keep this drawing alive; the
            // field keeps the listener alive exactly as long as the drawing.
            this.visualLayer.addWeakVisualListener(visualListener);
        }

        /**
         * The canvas can ask whether to draw; by default this follows the visual layer, and
         * subclasses may add further conditions.
         */
        public boolean isActive() {
            return this.visualLayer.isActive();
        }

        /**
         * The width and height passed in are not used; cell geometry comes from the component's
         * own getWidth and getHeight.
         */
        public void draw(IGraphics g, Point point, double width, double height, Rectangle interestingRegion) {
            if (this.visualLayer.getObjectCount() > 0) {
                for (Row row : this.visualLayer) {
                    draw(g, row);
                }
            }
        }

        /**
         * Each row is drawn once in every off-diagonal cell with a located column and row axis.
         * Four located axes give up to 12 points per row.
         */
        protected void draw(IGraphics g, Row row) {
            for (int lhsLocationIndex = 0; lhsLocationIndex < model.getAxisCount(); lhsLocationIndex++) {
                AxisModel lhsAxisModel = model.getAxisModel(lhsLocationIndex);
                Double lhsStartLocation = model.getLocation(lhsAxisModel);
                Double lhsEndLocation = lhsLocationIndex + 1 < model.getAxisCount() ? model.getLocation(model.getAxisModel(lhsLocationIndex+1)) : Double.valueOf(1.0d);

                if (lhsStartLocation == null || lhsEndLocation == null) {
                    continue;
                }

                for (int rhsLocationIndex = 0; rhsLocationIndex < model.getAxisCount(); rhsLocationIndex++) {
                    if (lhsLocationIndex == rhsLocationIndex) {
                        continue;
                    }
                    AxisModel rhsAxisModel = model.getAxisModel(rhsLocationIndex);
                    Double rhsStartLocation = model.getLocation(rhsAxisModel);
                    Double rhsEndLocation = rhsLocationIndex + 1 < model.getAxisCount() ? model.getLocation(model.getAxisModel(rhsLocationIndex+1)) : Double.valueOf(1.0d);

                    if (rhsStartLocation == null || rhsEndLocation == null) {
                        continue;
                    }

                    int startX = (int) (lhsStartLocation * getWidth());
                    int startY = (int) (rhsStartLocation * getHeight());
                    int endX = (int) (lhsEndLocation * getWidth());
                    int endY = (int) (rhsEndLocation * getHeight());

                    int width = endX - startX;
                    int height = endY - startY;

                    // getLayer picks which value layer of each axis is read. Hit testing always
                    // reads layer 0, so an override here would move drawn points away from where
                    // clicks find them.
                    Point p = getPoint(getLayer(), row, lhsAxisModel, rhsAxisModel, startX, startY, width, height);
                    if (p != null) {
                        draw(g, p, row);
                    }
                }
            }
        }

        /**
         * Subclasses may override this to plot a different value layer.
         */
        public int getLayer() {
            return 0;
        }

        /**
         * Receives the already computed pixel position; implementations set their own color and
         * shape.
         */
        public abstract void draw(IGraphics g, Point p, Row row);
    }
}
