/*
 * Draws one level of a parallel-coordinates plot onto a cross-platform canvas as a fixed stack of
 * layers: background, axis tracks, filtered, visible, color-mapped, colored, selected,
 * single-selected and probed rows, annotations, probed value labels and the rubber band. Every row
 * layer gets the row's polyline shape from one Cache that the geometry fills lazily, so clearCache
 * or setModel must be called when shapes go stale. A model listener triggers repaint. The timer
 * that setModel restarts calls refresh, but only while the component has a positive size. Row
 * layers draw sequentially, or split their rows across a static thread pool when the graphics
 * reports itself thread-safe.
 */
package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPTimer;
import com.daltevex.crossplatform.CPTimerListener;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.parallelcoordinates.geometry.Geometry;
import com.daltevex.high_d.parallelcoordinates.layout.ParallelCoordinatesLayout;
import com.daltevex.igraphics.AbstractIDrawing;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.Shape;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.pressure.LogPressure;
import com.daltevex.igraphics.pressure.Pressure;
import com.daltevex.palette.FixedPalette;
import com.daltevex.properties.Property;
import com.daltevex.rubberband.RubberbandDrawing;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.utils.ConcurrentUtils;
import com.daltevex.visual.VisualLayer;
import com.daltevex.visual.VisualListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Parallel Coordinates Component.
 * <p/>
 *
 * @param <Component>  the type of the heavy weight or light weight component
 * @param <Color>      the type of the cross-platform color
 * @param <C>          the type of the axis label
 * @param <Row>        the type of the row/data item
 */
public abstract class AbstractParallelCoordinatesComponent<Component, Color, Row, C> implements ParallelCoordinatesComponent<Component, Color, Row, C> {

    /**
     * May be null; createOverplots does nothing in that case, and setModel then neither rebuilds
     * layers nor restarts the timer.
     */
    protected ParallelCoordinatesModel<Color, Row, C> model;
    /**
     * Selects which level of the layout this component paints: its axis groups, its bounds and the
     * shapes built for it.
     */
    protected final int level;
    protected final CPCanvas canvas;
    private final CPFactory<?, ?, ?, Color> factory;
    /**
     * At least 1, so the chunk count in the parallel draw path is never zero when a layer has
     * rows.
     */
    private static final int processorCount = Math.max(Runtime.getRuntime().availableProcessors(), 1);
    /**
     * Static, so draw tasks from every component instance share this one pool.
     */
    private static final ExecutorService executor = ConcurrentUtils.newFixedThreadPool(AbstractParallelCoordinatesComponent.class.getSimpleName(), processorCount / 2, processorCount);

    /**
     * Clamps negative input to zero and passes other values through, e.g. -3 gives 0 and 2.5 gives
     * 2.5.
     */
    private static final Pressure pressure = new Pressure() {
        @Override
        public double transform(double value) {
            if (value > 0) {
                return value;
            } else {
                return 0;
            }
        }
    };
    /**
     * Source of layout, geometry, color theme and display toggles; most layers read these on every
     * draw rather than when the layers are built.
     */
    protected final ParallelCoordinatesView<Component, CPColor, Row, C> view;
    /**
     * Shared by every row layer of this component, so each row's shape is computed once per cache
     * lifetime.
     */
    private final Cache cache = new Cache();


    /**
     * Registered only on the current model and removed from it when setModel replaces that model.
     */
    private final ParallelCoordinatesListener listener = new ParallelCoordinatesListener() {
        @Override
        public void pararallelCoordinatesChanged() {
            repaint();
        }
    };

    protected final CPTimer timer;

    /**
     * The timer is created here but not started; setModel restarts it once a non-null model is
     * set.
     */
    protected AbstractParallelCoordinatesComponent(ParallelCoordinatesView view, CPCanvas canvas, CPFactory<?, ?, ?, Color> factory, int level) {
        this.view = view;
        this.canvas = canvas;
        this.factory = factory;
        this.level = level;

        timer = factory.createTimer(10);
        timer.addTimerListener(new CPTimerListener() {
            @Override
            public void timerTriggered() {
                // Skips refresh while the component has zero width or height, for example before
                // it is laid out.
                if (getWidth() > 0 && getHeight() > 0) {
                    refresh();
                }
            }
        });
    }

    protected abstract int getWidth();
    protected abstract int getHeight();

    protected abstract void refresh();

    /**
     * Repaints the entire component.
     */
    protected abstract void repaint();

    /**
     * Order matters: detach from the old model, assign, rebuild layers (createOverplots reads
     * this.model), attach, drop shapes built from the old model, then restart the timer.
     */
    @Override
    public void setModel(ParallelCoordinatesModel<Color, Row, C> model) {
        if (this.model != null) {
            this.model.removeParallelCoordinateListener(listener);
        }

        this.model = model;

        if (model != null) {
            createOverplots();
            model.addParallelCoordinatesListener(listener);
        }

        // Cleared even when the new model is null, because every cached shape came from the
        // previous model.
        cache.clear();

        if (model != null) {
            timer.restart();
        }
    }

    /**
     * Clears the canvas and re-adds every layer, background first and rubber band last. The
     * density and averaging layers take view.getRendering() as it is at this moment, so a
     * rendering change only takes effect after another call.
     */
    @Override
    public void createOverplots() {
        if (model != null) {
            canvas.removeAllLayers();

            canvas.addLayer(new AbstractIDrawing() {
                @Override
                public void draw(IGraphics graphics, Point point, double width, double height, Rectangle rectangle) {
                    // A null background leaves the area unfilled.
                    CPColor background = view.getColorTheme().getValue().getBackground();
                    if (background != null) {
                        graphics.setColor(background);
                        graphics.fillRectange(new Rectangle2D.Double(0, 0, width, height));
                    }
                }
            });

            canvas.addLayer(new AbstractIDrawing() {
                @Override
                public void draw(IGraphics graphics, Point point, double width, double height, Rectangle rectangle) {
                    // Tracks are drawn for every geometry except Steps.
                    if (view.getGeometry().getValue() != Geometry.Steps) {
                        graphics.setColor(view.getColorTheme().getValue().getForeground());
                        graphics.setLineWidth(3);

                        ParallelCoordinatesLayout layout = view.getParallelCoordinatesLayout();
                        List<AxisGroupModel> axisGroups = layout.getAxisGroups(level);
                        for (AxisGroupModel axisGroup : axisGroups) {
                            for (AxisModel axis : (Iterable<AxisModel>) axisGroup.getAxisOrder()) {
                                // The line is centred on the axis, e.g. an axis at x 100 with
                                // preferred width 20 gives axisX 110.
                                int axisX = view.getAxisX(axisGroup, axis) + layout.getAxisPreferredWidth() / 2;

                                // The track is in view pixels and this level draws from its own top.
                                Rectangle2D trackBounds = layout.getTrackBounds(axisGroup, axis);
                                // Example: a track at view y 250 in a level that starts at y 200
                                // is drawn from y 50.
                                int trackY = (int) (trackBounds.getY() - layout.getLevelBounds(level).getY());
                                graphics.drawLine(axisX, trackY, axisX, trackY + (int) trackBounds.getHeight());
                            }
                        }
                    }
                }
            });

            // Filtered
            canvas.addDensityLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getFiltered(), cache, 0, level) {
                // Filtered rows are shown only while the view toggle is on and the visual layer
                // itself is active.
                @Override
                public boolean isActive() {
                    return view.getShowFiltered().getValue() && super.isActive();
                }

                @Override
                public void draw(IGraphics graphics, Shape shape, Row row) {
                    graphics.drawShape(shape);
                }
            }, new LogPressure(), new CPCanvas.PaletteProvider() {
                // The palette is looked up on each call, so a theme change applies without
                // rebuilding the layers.
                @Override
                public FixedPalette getPalette() {
                    return view.getColorTheme().getValue().getGhostedPalette();
                }
            });

            // Visible
            canvas.addDensityLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getVisible(), cache, 0, level) {
                // Drawn without setting a color; the density layer maps overlap through the
                // visible palette.
                @Override
                public void draw(IGraphics graphics, Shape shape, Row row) {
                    graphics.drawShape(shape);
                }
            }, new LogPressure(), new CPCanvas.PaletteProvider() {
                @Override
                public FixedPalette getPalette() {
                    return view.getColorTheme().getValue().getVisiblePalette();
                }
            });

            // Color Mapped
            canvas.addAveragingLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getColorMapped(), cache, 0, level) {
                // Each row is drawn in its own color from the model's color mapping; the canvas
                // averaging layer combines overlapping rows.
                @Override
                public void draw(IGraphics graphics, Shape shape, Row row) {
                    graphics.setColor(model.getColorMapping().getColor(row));
                    graphics.drawShape(shape);
                }
            });

            // Colored rows go into a buffered layer, each row drawn 1.5 wide in the color the
            // model's coloring gives it.
            canvas.addBufferedLayer(new AbstractVisualLayerIDrawing(model.getVisual().getColored(), cache, 0, level) {
                @Override
                public void draw(IGraphics graphics, Shape shape, Row row) {
                    graphics.setLineWidth(1.5f);
                    graphics.setColor(model.getColoring().getColor(row));
                    graphics.drawShape(shape);
                }
            });

            // Selected
            canvas.addDensityLayer(view.getRendering().getValue(), new AbstractVisualLayerIDrawing(model.getVisual().getMultipleSelected(), cache, 0, level) {
                // The selection color is set per row, and the selected palette is applied through
                // the density layer.
                @Override
                public void draw(IGraphics graphics, Shape shape, Row row) {
                    graphics.setColor(view.getColorTheme().getValue().getSelection());
                    graphics.drawShape(shape);
                }
            }, new LogPressure(), new CPCanvas.PaletteProvider() {
                @Override
                public FixedPalette getPalette() {
                    return view.getColorTheme().getValue().getSelectedPalette();
                }
            });

            // Single Selected
            canvas.addLayer(new AbstractVisualLayerIDrawing(model.getVisual().getSingleSelected(), cache, 0, level) {
                // A single selected row is drawn 2 wide in the selection color on a plain layer,
                // without density mapping.
                @Override
                public void draw(IGraphics graphics, Shape shape, Row row) {
                    graphics.setLineWidth(2.0f);
                    graphics.setColor(view.getColorTheme().getValue().getSelection());
                    graphics.drawShape(shape);
                }
            });

            // Probed
            canvas.addLayer(new AbstractVisualLayerIDrawing(model.getVisual().getProbed(), cache, 0, level) {
                // A probed row is drawn 4 wide in the probing color. If that row is also selected,
                // a 2-wide selection-colored line is drawn over it, so both states show.
                @Override
                public void draw(IGraphics graphics, Shape shape, Row row) {
                    graphics.setLineWidth(4.0f);
                    graphics.setColor(view.getColorTheme().getValue().getProbing());
                    graphics.drawShape(shape);

                    if (model.getVisual().getSelection().isSelected(row)) {
                        graphics.setLineWidth(2.0f);
                        graphics.setColor(view.getColorTheme().getValue().getSelection());
                        graphics.drawShape(shape);
                    }
                }
            });

            // Each annotation layer is tied to one annotation selection and uses a fixed color
            // created here.
            canvas.addLayer(new AnnotationIDrawing(model.getVisual().getAnnotationProbing(), factory.createColor(255, 150, 0, 200)));
            canvas.addLayer(new AnnotationIDrawing(model.getVisual().getAnnotationSelection(), factory.createColor(255, 100, 0, 200)));

            // Probed values
            canvas.addLayer(new AbstractIDrawing() {
                // Shown only while the view's probed-values toggle is on.
                @Override
                public boolean isActive() {
                    return view.getShowProbedValues().getValue();
                }

                @Override
                public void draw(IGraphics graphics, Point point, double width, double height, Rectangle rectangle) {
                    // Without a probed row this layer draws nothing.
                    Row row = model.getProbing().getSelected();
                    if (row == null) {
                        return;
                    }

                    ParallelCoordinatesLayout layout = view.getParallelCoordinatesLayout();

                    List<AxisGroupModel> axisGroups = layout.getAxisGroups(level);
                    for (AxisGroupModel axisGroup : axisGroups) {
                        List<AxisModel> axisOrder = axisGroup.getAxisOrder();
                        for (AxisModel axis : axisOrder) {
                            Rectangle2D trackBounds = layout.getTrackBounds(axisGroup, axis);
                            // Here x comes from the track bounds, while the track layer uses
                            // view.getAxisX plus the same half-width offset.
                            int axisX = (int) trackBounds.getX() + layout.getAxisPreferredWidth() / 2;
                            // Axes with no value for the probed row get no label.
                            Number numberValue = axis.getValue(0, row);
                            if (numberValue != null) {
                                int trackHeight = (int) trackBounds.getHeight();

                                int levelHeight = (int) view.getParallelCoordinatesLayout().getLevelBounds(level).getHeight();

                                // y is in this level's own coordinates, derived from the level
                                // height, the track height and the gap after the track.
                                double y = Geometry.getY(levelHeight, trackHeight, layout.getAxisAfterTrackGap(), numberValue.doubleValue(), axis);

                                String formattedValue = axis.getFormattedValue(row);
                                Rectangle2D stringBounds = graphics.getFontMetrics().getStringBounds(formattedValue);

                                if (view.getColorTheme().getValue().isDark()) {
                                    graphics.setColor(factory.createColor(0, 0, 0, 191));
                                } else {
                                    graphics.setColor(factory.createColor(0, 0, 0, 191));
                                }

                                // Place the label above the value in the lower half, below it in the upper half
                                double labelY;
                                // Example: levelHeight 400, text height 12. y 300 gives labelY 300
                                // - 22 = 278, and y 100 gives 100 + 22 = 122.
                                if (y > levelHeight / 2) {
                                    labelY = y - (16 + stringBounds.getHeight() / 2);
                                } else {
                                    labelY = y + (16 + stringBounds.getHeight() / 2);
                                }

                                // Backing box with a 2-pixel margin on each side. It is centred on
                                // labelY because the text that follows is drawn with a Middle
                                // baseline.
                                graphics.fillRectange(new Rectangle2D.Double(axisX - 2, labelY - stringBounds.getHeight() / 2 - 2, stringBounds.getWidth() + 4, stringBounds.getHeight() + 4));
                                graphics.setTextBaseline(IGraphics.TextBaseline.Middle);
                                graphics.setColor(view.getColorTheme().getValue().getProbing());

                                graphics.drawString(formattedValue, axisX, (float) labelY);
                            }
                        }
                    }
                }
            });

            // Rubber band
            canvas.addLayer(new RubberbandDrawing(factory, view.getRubberBand()) {
                @Override
                protected Property<ColorTheme<CPColor>> getColorTheme() {
                    return view.getColorTheme();
                }
            });
        }
    }

    /**
     * Casts the row unchecked and asks the cache. mode and level only matter if the shape is not
     * cached yet, because the cache is keyed by row alone.
     */
    protected Shape getShape(int mode, Object row, int level) {
        return cache.getShape(mode, (Row) row, level);
    }

    /**
     * Base for row layers: it walks the rows of one visual layer, fetches each row's shape from
     * the cache, skips rows whose shape is null, and leaves the per-row painting to subclasses.
     */
    public abstract class AbstractVisualLayerIDrawing extends AbstractIDrawing {
        private final VisualLayer<Row> layer;
        private final Cache cache;
        /**
         * Passed to the geometry when a shape is first created; each layer built in this class
         * uses 0.
         */
        private final int mode;
        private final int level;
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

        protected AbstractVisualLayerIDrawing(VisualLayer<Row> layer, Cache cache, int mode, int level) {
            this.layer = layer;
            this.cache = cache;
            this.mode = mode;
            this.level = level;

            layer.addWeakVisualListener(visualListener);
        }

        @Override
        public boolean isActive() {
            // Active exactly when the underlying visual layer is active; subclasses may narrow
            // this.
            return  layer.isActive();
        }

        @Override
        public void draw(final IGraphics graphics, Point point, double width, double height, Rectangle rectangle) {
            // An empty layer draws nothing and init is not called.
            if (layer.getObjectCount() > 0) {
                init(graphics);

                // Graphics that are not thread-safe are painted row by row on the calling thread.
                if (!graphics.isThreadSafe()) {
                    for (final Row row : layer) {
                        final Shape shape = cache.getShape(mode, row, level);
                        if (shape != null) {
                            draw(graphics, shape, row);
                        }
                    }
                } else {
                    // Split the rows into one chunk per processor and draw them in parallel
                    final int numPasses = Math.min(processorCount, layer.getObjectCount());
                    final int passSize = layer.getObjectCount() / numPasses;
                    final List<Callable<Object>> tasks = new ArrayList<Callable<Object>>(numPasses);

                    for (int pass = 0; pass < numPasses; pass++) {
                        final int start = pass * passSize;
                        final int end = pass < numPasses - 1 ? start + passSize : layer.getObjectCount();

                        tasks.add(new Callable<Object>() {
                            // Each task keeps its own copy of its bounds.
                            private final int from = start;
                            private final int to = end;

                            @Override
                            public Object call() throws Exception {
                                // iterable receives the last index of the chunk rather than its
                                // exclusive end.
                                for (final Row row : layer.iterable(from, to - 1)) {
                                    Shape shape = cache.getShape(mode, row, level);
                                    if (shape != null) {
                                        draw(graphics, shape, row);
                                    }
                                }
                                return null;
                            }
                        });
                    }

                    try {
                        // invokeAll blocks until every task has finished, so this draw returns
                        // only after all chunks are painted.
                        final List<Future<Object>> futures = executor.invokeAll(tasks);
                        for (Future<Object> future : futures) {
                            try {
                                // A chunk's failure is printed and the remaining futures are still
                                // awaited; nothing is rethrown to the canvas.
                                future.get();
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            } catch (ExecutionException e1) {
                                e1.getCause().printStackTrace();
                            }
                        }
                    } catch (InterruptedException ignored) {
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        /**
         * Hook run once per draw, before any row, and only when the layer has rows; by default it
         * does nothing.
         */
        public void init(IGraphics graphics) {
        }

        /**
         * Called once per row with that row's cached shape. On thread-safe graphics it runs
         * concurrently from pool threads that share one graphics object.
         */
        public abstract void draw(IGraphics graphics, Shape shape, Row row);
    }

    /**
     * Memoizes one shape per row behind a read-write lock. The key ignores mode and level, so the
     * first shape computed for a row is returned for any mode or level until clear.
     */
    public class Cache {
        private final Map<Row, Shape> shapes;
        private final ReadWriteLock lock = new ReentrantReadWriteLock();

        public Cache() {
            this.shapes = new HashMap<Row, Shape>();
        }

        /**
         * Checks the map under the read lock, computes on a miss with no lock held, then stores
         * under the write lock. Two threads missing the same row may both compute it, and the
         * later put wins. A RuntimeException gives null and caches nothing, so the next call tries
         * again.
         */
        public Shape getShape(int mode, Row row, int level) {
            lock.readLock().lock();
            try {
                if (shapes.containsKey(row)) {
                    return shapes.get(row);
                }
            } finally {
                lock.readLock().unlock();
            }

            try {
                // The level height is read when the shape is created, so a cached shape keeps the
                // height in effect at that moment until the cache is cleared.
                double levelHeight = view.getParallelCoordinatesLayout().getLevelBounds(level).getHeight();
                Shape shape = createShape((int) levelHeight, mode, row, level);

                lock.writeLock().lock();
                try {
                    shapes.put(row, shape);
                } finally {
                    lock.writeLock().unlock();
                }

                return shape;
            } catch (RuntimeException ex) {
                ex.printStackTrace();

                return null;
            }
        }

        /**
         * Delegates to whichever geometry the view currently selects.
         */
        private Shape createShape(int fitToHeight, int mode, Row row, int level) {
            return view.getGeometry().getValue().createGeometry(view, model, fitToHeight, mode, row, level);
        }

        /**
         * Taken under the write lock so no reader sees the map while it is being emptied.
         */
        public void clear() {
            lock.writeLock().lock();
            try {
                shapes.clear();
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    public void clearCache() {
        cache.clear();
    }

    /**
     * Draws every row of an annotation selection in one fixed color, building each shape directly
     * with mode 1 instead of going through the cache.
     */
    private class AnnotationIDrawing extends AbstractIDrawing {
        private final Selection<Object> selection;
        private final CPColor<Color> color;

        public AnnotationIDrawing(Selection<Object> selection, CPColor<Color> color) {
            this.selection = selection;
            this.color = color;

            // Field initializers run before the constructor body, so the listener declared below
            // is already set here. Keeping it in a field keeps the weak registration alive as long
            // as this drawing.
            selection.addWeakSelectionListener(listener);
        }

        @Override
        public boolean isActive() {
            return selection.isActive();
        }

        @Override
        public void draw(IGraphics graphics, Point point, double width, double height, Rectangle rectangle) {
            for (Object row : selection) {
                graphics.setColor(color);
                int levelHeight = (int) view.getParallelCoordinatesLayout().getLevelBounds(level).getHeight();
                // Built fresh on every draw and never cached, so it always reflects the current
                // geometry and level height.
                graphics.drawShape(cache.createShape(levelHeight, 1, (Row) row, level));
            }
        }

        /**
         * Any change to the annotation selection asks the canvas to redraw this layer.
         */
        private final SelectionListener<Object> listener = new SelectionListener<Object>() {
            @Override
            public void selectionChanged(SelectionEvent<Object> event) {
                notifyIDrawingChanged();
            }
        };
    }
}
