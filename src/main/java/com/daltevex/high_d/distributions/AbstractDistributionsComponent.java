/*
 * Draws a row of histograms, one per visible axis, on a layered canvas and answers mouse hit tests
 * against the same layout. The model gives the axis order and each axis location as a fraction of
 * the width. The view gives each axis's distribution dimension, the color theme, the probing state
 * and the show-filtered flag. setModel attaches listeners whose events restart a timer, and the
 * timer callback clears the histogram cache and repaints. createOverplots installs the histogram
 * layer and a rubberband layer. The hit-test methods and the drawing layer all rebuild the same
 * horizontal wedge bounds, so a change to that geometry must be made in every one of them.
 */
package com.daltevex.high_d.distributions;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPTimer;
import com.daltevex.crossplatform.CPTimerListener;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.igraphics.AbstractIDrawing;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.molap.subset.BinningDimension;
import com.daltevex.molap.subset.DimensionEvent;
import com.daltevex.molap.subset.DimensionListener;
import com.daltevex.molap.subset.DistributionDimension;
import com.daltevex.order.MutableVisibleOrder;
import com.daltevex.order.OrderEvent;
import com.daltevex.order.OrderListener;
import com.daltevex.palette.Palette;
import com.daltevex.properties.Property;
import com.daltevex.rubberband.RubberbandDrawing;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class representing a distributions component.
 */
public abstract class AbstractDistributionsComponent<Component, Color, Row, Column, Value, Bin>
    implements DistributionsComponent<Component, Color, Row, Column, Value, Bin> {

    /**
     * Null until setModel is first called with a model; every method that reads the axis order
     * assumes it is set.
     */
    protected DistributionsModel<Color, Row, Column, Value, Bin> model;			

    /**
     * Source of the per-axis DistributionDimension, the probing selection, the color theme and the
     * show-filtered property used for both drawing and hit testing.
     */
    protected final DistributionsView<? extends Component, Color, Row, Column, Value, Bin> view;	

    protected final CPCanvas canvas;
    /**
     * Used to create the timer, to supply the fallback gray and to build the rubberband layer.
     */
    private final CPFactory<?, ?, ?, Color> factory;

    /**
     * Global sizes bars against the largest density over all visible axes, so bar lengths compare
     * across axes; Local sizes each axis against its own largest density.
     */
    private enum Scale { Global, Local }

    /**
     * Lazily filled by getHistogram. A numerical histogram's bin count depends on the height when
     * it is built, so entries stay valid only until the next clear by refresh, setModel or
     * clearCache.
     */
    private final Map<AxisModel, Histogram> histogramCache = new HashMap<AxisModel, Histogram>();

    /**
     * Share of the gap between two axes that the wedge leaves empty. For example, with width 400,
     * an axis at 0.25 and the next at 0.5, x0 = 101 and x1 = 101 + (int)((200 - 101) * 0.8) = 180.
     */
    private final double unusedFactor = 0.2;
    /**
     * A numerical axis gets getHeight() / 10 bins, so a height of 300 gives 30 bins.
     */
    private final int pixelsPerBin = 10;

    /**
     * Fixed to Local, so every method here takes the largest density from the axis being handled.
     */
    private final Scale scale = Scale.Local;

    /**
     * Created with a delay of 10 through the factory. Model events only restart it, and the actual
     * refresh runs from its callback.
     */
    protected final CPTimer timer;

    /**
     * Drawing state of one bin, chosen by getState from the exact filter, the probing selection
     * and the bin's active density.
     */
    protected enum State { Active, Probed, Selected, ProbedSelected, Selectable, ProbedSelectable, Inactive }

    /**
     * Model changes are not painted directly. They restart the timer, and the timer callback
     * clears the cache and repaints.
     */
    private final DistributionsListener distributionsListener = new DistributionsListener() {
        @Override
        public void distributionsChanged() {
            timer.restart();
        }
    };

    /**
     * All four axis order events are treated alike: a reorder, a visibility change, an added axis
     * or a removed axis each schedule an update.
     */
    private final OrderListener<AxisModel<Row, Column>> axisOrderListener = new OrderListener<AxisModel<Row, Column>>() {
        public void orderChanged(OrderEvent<AxisModel<Row, Column>> axisModelOrderEvent) {
            scheduleUpdate();
        }

        public void orderVisibility(OrderEvent<AxisModel<Row, Column>> axisModelOrderEvent) {
            scheduleUpdate();
        }

        public void orderAdded(OrderEvent<AxisModel<Row, Column>> axisModelOrderEvent) {
            scheduleUpdate();
        }

        public void orderRemoved(OrderEvent<AxisModel<Row, Column>> axisModelOrderEvent) {
            scheduleUpdate();
        }
    };

    /**
     * The timer callback skips refresh while either dimension is zero. For example, a height of 0
     * would give getHistogram zero bins for every numerical axis.
     */
    public AbstractDistributionsComponent(DistributionsView<? extends Component, Color, Row, Column, Value, Bin> view,
                                          CPCanvas canvas, CPFactory<?, ?, ?, Color> factory) {
        this.view = view;
        this.canvas = canvas;
        this.factory = factory;
        timer = factory.createTimer(10);

        timer.addTimerListener(new CPTimerListener() {
            public void timerTriggered() {
                if (getWidth() > 0 && getHeight() > 0) {
                    refresh();
                }
            }
        });
    }

    /**
     * Size and repaint come from the toolkit-specific subclass. All layout math here reads
     * getWidth and getHeight at call time.
     */
    protected abstract int getWidth();
    protected abstract int getHeight();
    protected abstract void repaint();

    /**
     * The order matters. Listeners are removed from the old model before it is replaced, so it can
     * no longer trigger refreshes. createOverplots runs after the field is set because the drawing
     * layer reads the new model's axes. The cache is cleared because its keys belong to the old
     * axes. Passing null detaches the listeners and empties the cache but leaves the canvas layers
     * in place.
     */
    public void setModel(DistributionsModel<Color, Row, Column, Value, Bin> distributionsModel) {
        if (this.model != null) {
            this.model.removeDistributionsListener(distributionsListener);
            this.model.getAxisGroupModel().getAxisOrder().removeOrderListener(axisOrderListener);
        }

        this.model = distributionsModel;

        if (this.model != null) {
            createOverplots();

            this.model.addDistributionsListener(distributionsListener);
            this.model.getAxisGroupModel().getAxisOrder().addOrderListener(axisOrderListener);
        }

        histogramCache.clear();

        if (distributionsModel != null) {
            timer.restart();
        }
    }

    /** Calculates or gets histogram from cache for an axis */
    private Histogram<Row> getHistogram(AxisModel<Row, Column> axisModel) {
        // A numerical axis gets height / pixelsPerBin bins over its minimum..maximum. Any other
        // axis gets one bin per integer step, inclusive; for example, minimum 0 and maximum 4 give
        // 5 bins. Rows whose value is null are not added, and the model's filter is handed to the
        // histogram.
        if (!histogramCache.containsKey(axisModel)) {
            FixedBinsHistogram histogram;
            if (axisModel.isNumerical()) {
                histogram = new FixedBinsHistogram<Row>(getHeight() / pixelsPerBin, axisModel.getMinimum(), axisModel.getMaximum(), model.getFilter());
            } else {
                histogram = new FixedBinsHistogram<Row>((int) Math.abs(axisModel.getMaximum() - axisModel.getMinimum()) + 1, axisModel.getMinimum(), axisModel.getMaximum(), model.getFilter());
            }
            assert axisModel != null;
            for (Row row : axisModel) {
                final Number value = axisModel.getValue(row);
                if (value != null) {
                    histogram.addValue(row, value.doubleValue());
                }
            }
            histogramCache.put(axisModel, histogram);
        }
        return histogramCache.get(axisModel);
    }

    /**
     * The cache is emptied before repainting so the next histogram lookup rebuilds from current
     * data and height.
     */
    protected void refresh() {
        // ensure the histogramCache is empty otherwise the distributions may not be up-to-date
        clearCache();
        repaint();
    }

    public void clearCache() {
        histogramCache.clear();
    }

    /**
     * Returns the dimension of the first visible axis whose wedge holds x, and y is ignored. The
     * last axis's wedge reaches toward the right edge (location 1.0). An axis is skipped when its
     * own location or the next axis's location is null. Returns null when no wedge matches.
     */
    public DistributionDimension<Row, Value, Bin> getClosestDistribution(int x, int y) {
        MutableVisibleOrder<AxisModel<Row, Column>> visibleAxes = model.getAxisGroupModel().getAxisOrder();

        int maxDensity = 0;
        if (scale == Scale.Global) {
            for (int i = 0; i < visibleAxes.size(); i++) {
                maxDensity = Math.max(maxDensity, getHistogram(visibleAxes.get(i)).getMaxDensity());
            }
        }

        for (int i = 0; i < visibleAxes.size(); i++) {
            final AxisModel<Row, Column> axisModel = visibleAxes.get(i);
            final Double location = model.getLocation(axisModel);
            final Double nextLocation;
            if (i + 1 < visibleAxes.size()) {
                nextLocation = model.getLocation(visibleAxes.get(i + 1));
            } else {
                nextLocation = 1.0;
            }

            // check if mouse is within the bounds of the wedge(s)
            if (location != null && nextLocation != null) {
                // Wedge start is one pixel right of the axis position, and its end covers 80% of
                // the remaining distance to the next axis.
                int x0 = (int) (location * getWidth()) + 1;
                int x1 = x0 + (int) (((nextLocation * getWidth()) - x0) * (1 - unusedFactor));
                if (x >= x0 && x <= x1) {
                    return view.getDistributionDimension(axisModel);
                }
            }
        }
        return null;
    }

    /**
     * Finds the wedge holding x as getClosestDistribution does, then the bin whose vertical span
     * holds y. Values map to y = height - (value - min) * height / (max - min), so the minimum
     * sits at the bottom. For example, min 0, max 100, height 200 and a bin 20..30 give startY 160
     * and endY 140. Bins are checked in list order, so a y on a shared edge goes to the earlier
     * bin.
     */
    public Bin getClosestBin(int x, int y) {
        MutableVisibleOrder<AxisModel<Row, Column>> visibleAxes = model.getAxisGroupModel().getAxisOrder();

        int maxDensity = 0;
        if (scale == Scale.Global) {
            for (int i = 0; i < visibleAxes.size(); i++) {
                maxDensity = Math.max(maxDensity, getHistogram(visibleAxes.get(i)).getMaxDensity());
            }
        }

        for (int i = 0; i < visibleAxes.size(); i++) {
            final AxisModel<Row, Column> axisModel = visibleAxes.get(i);
            final Double location = model.getLocation(axisModel);
            final Double nextLocation;
            if (i + 1 < visibleAxes.size()) {
                nextLocation = model.getLocation(visibleAxes.get(i + 1));
            } else {
                nextLocation = 1.0;
            }

            // check if mouse is within the bounds of the wedge(s)
            if (location != null && nextLocation != null) {
                int x0 = (int) (location * getWidth()) + 1;
                int x1 = x0 + (int) (((nextLocation * getWidth()) - x0) * (1 - unusedFactor));
                if (x >= x0 && x <= x1) {
                    final DistributionDimension<Row, Value, Bin> distributionDimension = view.getDistributionDimension(axisModel);
                    for (int j = 0; j < distributionDimension.getBins().size(); j++) {
                        final Bin bin = distributionDimension.getBins().get(j);
                        // startY is the lower pixel edge (bin start value) and endY the upper edge
                        // (bin end value), so endY <= startY when the end value is larger.
                        final int startY = getHeight() - (int) ((distributionDimension.getBinStartValue(bin) - distributionDimension.getMinValue()) *
                                getHeight() / (distributionDimension.getMaxValue() - distributionDimension.getMinValue()));
                        final int endY = getHeight() - (int) ((distributionDimension.getBinEndValue(bin) - distributionDimension.getMinValue()) *
                                getHeight() / (distributionDimension.getMaxValue() - distributionDimension.getMinValue()));

                        if (y >= endY && y <= startY) {
                            return bin;
                        }
                    }
                }
            }
        }
        return null;
    }
    /**
     * Tests only the rectangle's x and y, the same way getClosestBin tests a point, but it does
     * not stop at the first match: it collects every matching bin from every axis. It returns
     * null, not an empty list, when nothing matches.
     */
    public List<Bin> getBins(Rectangle2D point) {
        List<Bin> selectedBins = null;
        MutableVisibleOrder<AxisModel<Row, Column>> visibleAxes = model.getAxisGroupModel().getAxisOrder();

        int maxDensity = 0;
        if (scale == Scale.Global) {
            for (int i = 0; i < visibleAxes.size(); i++) {
                maxDensity = Math.max(maxDensity, getHistogram(visibleAxes.get(i)).getMaxDensity());
            }
        }

        for (int i = 0; i < visibleAxes.size(); i++) {
            final AxisModel<Row, Column> axisModel = visibleAxes.get(i);
            final Double location = model.getLocation(axisModel);
            final Double nextLocation;
            if (i + 1 < visibleAxes.size()) {
                nextLocation = model.getLocation(visibleAxes.get(i + 1));
            } else {
                nextLocation = 1.0;
            }

            // check if the point is within the bounds of the wedge(s)
            if (location != null && nextLocation != null) {
                int x0 = (int) (location * getWidth()) + 1;
                int x1 = x0 + (int) (((nextLocation * getWidth()) - x0) * (1 - unusedFactor));
                if (point.getX() >= x0 && point.getX() <= x1) {
                    final DistributionDimension<Row, Value, Bin> distributionDimension = view.getDistributionDimension(axisModel);
                    for (int j = 0; j < distributionDimension.getBins().size(); j++) {
                        final Bin bin = distributionDimension.getBins().get(j);
                        final int startY = getHeight() - (int) ((distributionDimension.getBinStartValue(bin) - distributionDimension.getMinValue()) *
                                getHeight() / (distributionDimension.getMaxValue() - distributionDimension.getMinValue()));
                        final int endY = getHeight() - (int) ((distributionDimension.getBinEndValue(bin) - distributionDimension.getMinValue()) *
                                getHeight() / (distributionDimension.getMaxValue() - distributionDimension.getMinValue()));

                        if (point.getY() >= endY && point.getY() <= startY) {
                            if (selectedBins == null) {
                                selectedBins = new ArrayList<Bin>();
                            }
                            selectedBins.add(bin);
                        }
                    }
                }
            }
        }
        return selectedBins;
    }

    /**
     * Finds the row under the mouse from the cached Histogram, not from the view's dimension. The
     * wedge and bin are found as in getClosestBin. Returns null when the bin has no active rows or
     * when x falls past the end of the bar.
     */
    public Row getClosestRow(int x, int y) {
        MutableVisibleOrder<AxisModel<Row, Column>> visibleAxes = model.getAxisGroupModel().getAxisOrder();

        int maxDensity = 0;
        if (scale == Scale.Global) {
            for (int i = 0; i < visibleAxes.size(); i++) {
                maxDensity = Math.max(maxDensity, getHistogram(visibleAxes.get(i)).getMaxDensity());
            }
        }

        for (int i = 0; i < visibleAxes.size(); i++) {
            final AxisModel<Row, Column> axisModel = visibleAxes.get(i);
            final Double location = model.getLocation(axisModel);
            final Double nextLocation;
            if (i + 1 < visibleAxes.size()) {
                nextLocation = model.getLocation(visibleAxes.get(i + 1));
            } else {
                nextLocation = 1.0;
            }

            // check if mouse is within the bounds of the wedge(s)
            if (location != null && nextLocation != null) {
                int x0 = (int) (location * getWidth()) + 1;
                int x1 = x0 + (int) (((nextLocation * getWidth()) - x0) * (1 - unusedFactor));
                if (x >= x0 && x <= x1) {
                    final Histogram<Row> histogram = getHistogram(axisModel);
                    for (int j = 0; j < histogram.getNumberOfBins(); j++) {
                        final int startY = getHeight() - (int) ((histogram.getBinStartValue(j) - histogram.getMinValue()) *
                                getHeight() / (histogram.getMaxValue() - histogram.getMinValue()));
                        final int endY = getHeight() - (int) ((histogram.getBinEndValue(j) - histogram.getMinValue()) *
                                getHeight() / (histogram.getMaxValue() - histogram.getMinValue()));

                        if (y >= endY && y <= startY) {
                            // Active density counts the rows in this bin that remain after
                            // filtering; with no such rows, there is no row to pick.
                            int density = histogram.getActiveDensity(j);

                            if (density <= 0) {
                                return null;
                            }

                            // With Local scale the bar length is measured against this axis's own
                            // largest density, matching how the drawing sizes its bars.
                            int widthPixels = x1 - x0;
                            if (scale == Scale.Local) {
                                maxDensity = histogram.getMaxDensity();
                            }

                            // Integer math truncates the width. For example, density 3,
                            // widthPixels 80 and maxDensity 10 give 24 pixels. A width of 0 skips
                            // this bin and the search moves on.
                            int densityWidth = density * widthPixels / maxDensity;

                            if (densityWidth > 0) {
                                // Picks a row by its horizontal position inside the bar. The bar
                                // is density * widthPixels / maxDensity pixels wide, and that width
                                // is spread over row indexes 0..density-1. Example: density 5,
                                // widthPixels 100 and maxDensity 10 give a 50-pixel bar, and x - x0 =
                                // 25 gives offset 25 * 5 / 50 = 2. Past the end of the bar the
                                // offset reaches density and no row is returned.
                                int offset = (x - x0) * density / densityWidth;
                                
                                if(offset>=0 && offset<density) {
                                    return histogram.getActiveRowAtBin(j, offset);
                                }
                                return null;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * A bin is enabled when the exact filter is inactive or selects the bin. An enabled bin with
     * active rows becomes Probed or ProbedSelected under the mouse, and Active or Selected
     * otherwise. A bin that is not enabled but has active rows becomes ProbedSelectable or
     * Selectable. A bin with no active rows is Inactive whatever the filter says.
     */
    protected State getState(BinningDimension<Row, Bin> binningDimension, Bin bin) {
        final boolean enabled;
        if (binningDimension.getFilterExact().isActive()) {
            enabled = binningDimension.getFilterExact().isSelected(bin);
        } else {
            enabled = true;
        }

        if (enabled && binningDimension.getActiveDensity(bin) > 0) {
            // CASE 1: Enabled and has rows
            if (view.getProbing().isActive() && view.getProbing().isSelected(new AbstractMap.SimpleImmutableEntry<BinningDimension<Row, Bin>, Bin>(binningDimension, bin))) {
                // CASE 1.1: Enabled + Mouse-over
                if (binningDimension.getFilterExact().isSelected(bin)) {
                    return State.ProbedSelected;
                } else {
                    return State.Probed;
                }
            } else {
                // CASE 1.2: Enabled + No Mouse-over
                if (binningDimension.getFilterExact().isSelected(bin)) {
                    return State.Selected;
                } else {
                    return State.Active;
                }
            }

        } else {
            if (binningDimension.getActiveDensity(bin) > 0) {
                // CASE 2: Disabled and has rows
                if (view.getProbing().isActive() && view.getProbing().isSelected(new AbstractMap.SimpleImmutableEntry<BinningDimension<Row, Bin>, Bin>(binningDimension, bin))) {
                    // CASE 2.1: Disabled + Mouse-over
                    return State.ProbedSelectable;
                } else {
                    // CASE 2.2: Disabled + No Mouse-over
                    return State.Selectable;
                }
            } else {
                // CASE 3: Disabled and has no rows
                return State.Inactive;
            }
        }
    }

    /**
     * Does nothing without a model. Otherwise it replaces all layers, adding the histogram layer
     * first and the rubberband layer second. The histogram layer listens only to the dimensions of
     * the axes visible when it is built, so this must run again for newly added axes to be
     * tracked.
     */
    public void createOverplots() {
        if (model != null) {
            canvas.removeAllLayers();
            canvas.addLayer(new HistogramIDrawing<>());
            // The rubberband layer reads the color theme from the view on each call, so theme
            // changes are picked up without rebuilding the layer.
            canvas.addLayer(new RubberbandDrawing(factory, view.getRubberBand()) {
                protected Property<ColorTheme<Color>> getColorTheme() {
                    return view.getColorTheme();
                }
            });
        }
    }

    /**
     * Canvas layer that paints the histograms. Each listener it owns only calls
     * notifyIDrawingChanged, so any filter, dimension or probing change leads to a redraw of this
     * layer.
     */
    private class HistogramIDrawing<FontMetrics> extends AbstractIDrawing<Color, FontMetrics> {
        /**
         * Redraws when the exact-filter selection of any dimension registered in the constructor
         * changes.
         */
        private SelectionListener<Bin> binSelectionListener = new SelectionListener<Bin>() {
            public void selectionChanged(SelectionEvent<Bin> event) {
                notifyIDrawingChanged();
            }
        };

        /**
         * Requires a non-null model, which createOverplots checks. The listener fields declared
         * below are initialized before this constructor body runs, so they are non-null when
         * registered.
         */
        public HistogramIDrawing() {
            final MutableVisibleOrder<AxisModel<Row, Column>> visibleAxes = model.getAxisGroupModel().getAxisOrder();
            for (int i = 0; i < visibleAxes.size(); i++) {
                final AxisModel<Row, Column> axisModel = visibleAxes.get(i);
                final BinningDimension dimension = view.getDistributionDimension(axisModel);
                dimension.addWeakDimensionListener(dimensionListener);
                // The dimension, filter and probing registrations are weak. The listener fields of this
                // drawing hold them, so they stay registered as long as the drawing is reachable.
                dimension.getFilterExact().addWeakSelectionListener(binSelectionListener);
            }
            // Register weakly for changes of the probed bin
            view.getProbing().addWeakSingleSelectionListener(probingListener);
        }

        /**
         * Redraws when a dimension's content or its selected count changes.
         */
        final DimensionListener<Row> dimensionListener = new DimensionListener<Row>() {
            public void dimensionChanged(DimensionEvent<Row> dimensionEvent) {
                notifyIDrawingChanged();
            }

            public void selectedCountChanged() {
                notifyIDrawingChanged();
            }
        };

        /**
         * Redraws when the probed (dimension, bin) pair changes.
         */
        final SingleSelectionListener<AbstractMap.SimpleImmutableEntry<BinningDimension<Row, Bin>, Bin>> probingListener = new SingleSelectionListener<AbstractMap.SimpleImmutableEntry<BinningDimension<Row, Bin>, Bin>>() {
            public void selectionChanged(SingleSelectionEvent<AbstractMap.SimpleImmutableEntry<BinningDimension<Row, Bin>, Bin>> event) {
                notifyIDrawingChanged();
            }
        };

        /**
         * Repaints the whole component area from getWidth and getHeight, starting with a full
         * background fill.
         */
        public void draw(IGraphics<Color, FontMetrics> g, Point point, double width, double height, Rectangle dirtyRegion) {
            // empty background
            g.setColor(view.getColorTheme().getValue().getBackground());
            g.fillRectange(0, 0, getWidth(), getHeight());

            final MutableVisibleOrder<AxisModel<Row, Column>> visibleAxes = model.getAxisGroupModel().getAxisOrder();

            // With show-filtered on, bars are scaled by total density so that filtered-out rows
            // stay visible. With it off, they are scaled by active density, so the active bars
            // alone can fill the wedge.
            double maxDensity = 0;
            if (scale == Scale.Global) {
                for (int i = 0; i < visibleAxes.size(); i++) {
                    final AxisModel<Row, Column> axisModel = visibleAxes.get(i);
                    DistributionDimension<Row, Value, Bin> distributionDimension = view.getDistributionDimension(axisModel);
                    if (view.getShowFiltered().getValue())
                        maxDensity = Math.max(maxDensity, distributionDimension.getMaxDensity());
                    else
                        maxDensity = Math.max(maxDensity, distributionDimension.getMaxActiveDensity());
                }
            }

            for (int i = 0; i < visibleAxes.size(); i++) {
                final AxisModel<Row, Column> axisModel = visibleAxes.get(i);
                final Double location = model.getLocation(axisModel);
                final Double nextLocation;
                if (i + 1 < visibleAxes.size()) {
                    nextLocation = model.getLocation(visibleAxes.get(i + 1));
                } else {
                    nextLocation = 1.0;
                }

                if (location != null && nextLocation != null) {
                    final DistributionDimension<Row, ?, Bin> binningDimension = view.getDistributionDimension(axisModel);

                    // Same wedge bounds as the hit-test methods; they must stay identical or
                    // clicks will miss the drawn bars.
                    int x0 = (int) (location * getWidth()) + 1;
                    int x1 = x0 + (int) (((nextLocation * getWidth()) - x0) * (1 - unusedFactor));

                    // gray line separator
                    g.setColor(view.getColorTheme().getValue().getGhostedPalette().getColor(1.0));
                    // Separator line one pixel left of the wedge start, on the axis position
                    // itself.
                    g.drawLine(x0 - 1, 0, x0 - 1, getHeight());

                    // histogram bars
                    int widthPixels = x1 - x0;
                    // With show-filtered on, the Local maximum is the axis's total maximum
                    // density; with it off, it is the maximum active density.
                    if (scale == Scale.Local) {
                        if (view.getShowFiltered().getValue())
                            maxDensity = binningDimension.getMaxDensity();
                        else
                            maxDensity = binningDimension.getMaxActiveDensity();
                    }

                    // Start x of the next bin's bottom outline. When bin j ends exactly where bin
                    // j+1 starts, bin j's top edge is not drawn, and bin j+1's bottom line starts
                    // at bin j's right end, so the two bars share one stepped outline.
                    int nextX0 = x0;
                    int nextX0Filtered = x0;
                    for (int j = 0; j < binningDimension.getBins().size(); j++) {
                        final Bin bin = binningDimension.getBins().get(j);

                        // The state picks the three colors below; a probed state adds a border in
                        // the theme's probing color.
                        final State state = getState(binningDimension, bin);

                        final ColorTheme<Color> colorTheme = view.getColorTheme().getValue();
                        final Palette<Color> palette = colorTheme.getPalette();

                        final CPColor borderColor;
                        final CPColor baseColor;
                        final CPColor rubberbandColor;

                        switch (state) {
                            case Selected:
                                borderColor = null;
                                baseColor = palette.getColor(0.55);
                                rubberbandColor = palette.getColor(1.0);
                                break;
                            case ProbedSelectable:
                                borderColor = colorTheme.getProbing();
                                baseColor = palette.getColor(0.1);
                                rubberbandColor = palette.getColor(0.7);
                                break;
                            case ProbedSelected:
                                borderColor = colorTheme.getProbing();
                                baseColor = palette.getColor(0.55);
                                rubberbandColor = colorTheme.getProbing();
                                break;
                            case Selectable:
                                borderColor = null;
                                baseColor = palette.getColor(0.1);
                                rubberbandColor = palette.getColor(0.3);
                                break;
                            case Probed:
                                borderColor = colorTheme.getProbing();
                                baseColor = palette.getColor(0.3);
                                rubberbandColor = colorTheme.getProbing();
                                break;
                            case Active:
                                borderColor = null;
                                baseColor = palette.getColor(0.3);
                                rubberbandColor = palette.getColor(0.7);
                                break;
                            case Inactive:
                                borderColor = null;
                                baseColor = palette.getColor(0.05);
                                rubberbandColor = palette.getColor(0.2);
                                break;
                            default:
                                borderColor = null;
                                baseColor = factory.getGray();
                                rubberbandColor = null;
                        }

                        // A bin with zero total density draws nothing, not even an outline, and
                        // leaves nextX0 unchanged.
                        if (binningDimension.getDensity(bin) > 0) {
                            // Truncated to whole pixels. For example, density 7, widthPixels 79
                            // and maxDensity 20 give 27.
                            int filteredDensityPixelWidth = (int) (binningDimension.getDensity(bin) * widthPixels / maxDensity);

                            final double startValue = binningDimension.getBinStartValue(bin);
                            // The same value-to-pixel mapping as getClosestBin, so the rectangle
                            // height is startY - endY.
                            final int startY = getHeight() - (int) ((startValue - binningDimension.getMinValue()) * getHeight() / (binningDimension.getMaxValue() - binningDimension.getMinValue()));
                            final double endValue = binningDimension.getBinEndValue(bin);
                            final int endY = getHeight() - (int) ((endValue - binningDimension.getMinValue()) * getHeight() / (binningDimension.getMaxValue() - binningDimension.getMinValue()));

                            // filtered rectangle
                            if (view.getShowFiltered().getValue()) {
                                g.setColor(view.getColorTheme().getValue().getGhostedPalette().getColor(0.0));
                                g.fillRectange(x0, endY, filteredDensityPixelWidth, startY - endY);
                            }

                            double activeDensity = binningDimension.getActiveDensity(bin);
                            int activeDensityPixelWidth;
                            activeDensityPixelWidth = (int) (activeDensity * widthPixels / maxDensity);

                            g.setColor(baseColor);
                            g.fillRectange(x0, endY, activeDensityPixelWidth, startY - endY);

                            if (borderColor != null) {
                                g.setColor(borderColor);
                                g.drawRectange(x0, endY, activeDensityPixelWidth, startY - endY);
                            }

                            double selectionDensity = 0;
                            selectionDensity = binningDimension.getSelectionDensity(bin);
                            // The selection bar starts at x0 over the active bar, so its length
                            // shows the selected share at the same scale.
                            if (selectionDensity > 0) {
                                int selectionDensityPixelWidth = (int) (selectionDensity * widthPixels / maxDensity);
                                g.setColor(view.getColorTheme().getValue().getSelection());
                                g.fillRectange(x0, endY, selectionDensityPixelWidth, startY - endY);
                            }

                            // The outline of the total-density bars uses the same merging as the
                            // active outline below, with its own running start x.
                            if (view.getShowFiltered().getValue()) {
                                // draw outline of the "unfiltered" bins,
                                //   merging lines of bins touching each other
                                g.setColor(view.getColorTheme().getValue().getGhostedPalette().getColor(1.0));
                                // horizontal line along bottom
                                g.drawLine(nextX0Filtered, startY, x0 + filteredDensityPixelWidth, startY);
                                // line on right
                                g.drawLine(x0 + filteredDensityPixelWidth, startY, x0 + filteredDensityPixelWidth, endY);
                                // horizontal line along top
                                if ((j != binningDimension.getBins().size() - 1) && binningDimension.getBinStartValue(binningDimension.getBins().get(j + 1)) == endValue) {
                                    nextX0Filtered = x0 + filteredDensityPixelWidth;
                                } else {
                                    g.drawLine(x0 + filteredDensityPixelWidth, endY, x0, endY);
                                    nextX0Filtered = x0;
                                }
                            }

                            // draw unselected bins
                            g.setColor(view.getColorTheme().getValue().getVisiblePalette().getColor(1.0));
                            // horizontal line along bottom
                            g.drawLine(nextX0, startY, x0 + activeDensityPixelWidth, startY);
                            // line on right
                            g.drawLine(x0 + activeDensityPixelWidth, startY, x0 + activeDensityPixelWidth, endY);
                            // horizontal line along top
                            if ((j != binningDimension.getBins().size() - 1) && binningDimension.getBinStartValue(binningDimension.getBins().get(j + 1)) == endValue) {
                                nextX0 = x0 + activeDensityPixelWidth;
                            } else {
                                g.drawLine(x0 + activeDensityPixelWidth, endY, x0, endY);
                                nextX0 = x0;
                            }

                            if (activeDensity > 0) {
                                for (int k = 0; k < activeDensity; k ++) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
