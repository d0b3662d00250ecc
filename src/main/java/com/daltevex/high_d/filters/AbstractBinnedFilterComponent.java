/*
 * Draws a dimension's bins as a stack of bars and turns mouse and key input into filter, selection
 * and probe changes on that dimension. getValues builds the ordered bin list and caches it in
 * activeValues; dimensionListener, propertiesListener and setSearch clear that cache so the next
 * call rebuilds it. FilterIDrawing draws only the bins that fall inside the clip rectangle,
 * mapping pixel positions to bin indexes through computeIdealHeight. The outer select and probe
 * methods map mouse positions to bins the same way, but from getWidth/getHeight. Counts come from
 * the reducer and its group when a reducer is given, otherwise from the dimension's densities, and
 * probing holds the bin under the pointer for highlighting.
 */
package com.daltevex.high_d.filters;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.format.CPFormat;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.IDrawing;
import com.daltevex.igraphics.IDrawingListener;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.molap.subset.DimensionEvent;
import com.daltevex.molap.subset.DimensionListener;
import com.daltevex.molap.subset.DistributionDimension;
import com.daltevex.molap.subset.Group;
import com.daltevex.molap.subset.Reducer;
import com.daltevex.palette.Palette;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.PropertyEvent;
import com.daltevex.properties.implementation.EnumProperties;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.NullSingleSelection;
import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Abstract base class for binned FilterComponents
 *
 */
public abstract class AbstractBinnedFilterComponent<Component, Color, Format, Row, C, V, Bin> implements BinnedFilterComponent<Component, Color, Format> {

    /**
     * Each getter below returns the live MutableProperty for its key, so a change made through it
     * reaches propertiesListener and clears the cached bin list.
     */
    protected final MutableProperties<PropertyType> properties = new EnumProperties<PropertyType>(PropertyType.class);

    protected final CPColorFactory<Color> factory;
    protected final DistributionDimension<Row, V, Bin> dimension;
    protected final Group group;
    /**
     * Used only when non-null, to aggregate rows into total and selected counts; every count
     * method branches on group, which is non-null exactly when this is.
     */
    private final Reducer<Row, Bin> reducer;

    /**
     * Cached result of getValues in display order; null means stale, and the next getValues call
     * rebuilds it.
     */
    protected List<Bin> activeValues;
    /**
     * Case-insensitive substring matched against each bin's toString; null means no search is
     * applied.
     */
    protected String search = null;
    protected CPFormat format;

    /**
     * Pixel height of a sample string, measured once on first draw; any non-positive value means
     * it has not been measured yet.
     */
    private double labelHeight = -1;

    /**
     * Bin currently under the pointer; drawing, getState and the mouse handlers read it through
     * isActive/isSelected.
     */
    protected MutableSingleSelection<Bin> probing = new NullSingleSelection<Bin>();

    /**
     * Visual categories: Selected means the bin is in the exact filter, Selectable means it has
     * active rows but is excluded by an active exact filter, Inactive means no active rows, and
     * the Probed variants add pointer hover.
     */
    protected enum State {Active, Probed, Selected, ProbedSelected, Selectable, ProbedSelectable, Inactive}

    /**
     * A null reducer makes the component use the dimension's plain, active and selection densities
     * as counts instead of group values.
     */
    public AbstractBinnedFilterComponent(CPColorFactory<Color> factory, DistributionDimension<Row, V, Bin> dimension, Reducer<Row, Bin> reducer) {
        this.factory = factory;
        this.dimension = dimension;
        this.group = reducer != null ? dimension.getGroup(reducer) : null;
        this.reducer = reducer;

        // Defaults: MinItemSize 18 and MaxItemSize 1000 bound each bar's pixel extent in
        // computeIdealHeight, and GapSize 2 is the pixel space left between bars.
        properties.addProperty(PropertyType.Orientation, Orientation.Vertical);
        properties.addProperty(PropertyType.MinItemSize, 18);
        properties.addProperty(PropertyType.MaxItemSize, 1000);
        properties.addProperty(PropertyType.GapSize, 2);
        properties.addProperty(PropertyType.Proportional, false);
        properties.addProperty(PropertyType.ShowFiltered, true);
        properties.addProperty(PropertyType.Sort, false);
        properties.addProperty(PropertyType.ShowAxis, false);
        properties.addProperty(PropertyType.Filterable, true);
        properties.addProperty(PropertyType.ShowCumulative, false);
        properties.addProperty(PropertyType.ShowDistribution, true);
        properties.addProperty(PropertyType.NullLabel, "(null)");
        properties.addProperty(PropertyType.InteractionMode, InteractionMode.Filter);
        // The default theme is built from the same color factory that drawBin uses for its fixed
        // colors.
        properties.addProperty(PropertyType.ColorTheme, new LightColorTheme<Color>(factory));

        // Listen to dimension changes
        dimension.addWeakDimensionListener(dimensionListener);
        // Listen to property changes for updating
        properties.addPropertiesListener(propertiesListener);
    }

    public MutableProperty<ColorTheme<Color>> getColorTheme() {
        return properties.getProperty(PropertyType.ColorTheme);
    }

    @Override
    public void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme) {
        // Swaps in the caller's property object, so several components can share one theme
        // property.
        properties.replaceProperty(PropertyType.ColorTheme, colorTheme);
    }

    public DistributionDimension<Row, V, Bin> getDimension() {
        return dimension;
    }

    public Group getGroup() {
        return group;
    }

    public MutableProperty<Orientation> getOrientation() {
        return properties.getProperty(PropertyType.Orientation);
    }

    public MutableProperty<Integer> getMinItemSize() {
        return properties.getProperty(PropertyType.MinItemSize);
    }

    public MutableProperty<Integer> getMaxItemSize() {
        return properties.getProperty(PropertyType.MaxItemSize);
    }

    public MutableProperty<Integer> getGapSize() {
        return properties.getProperty(PropertyType.GapSize);
    }

    public MutableProperty<Boolean> getProportional() {
        return properties.getProperty(PropertyType.Proportional);
    }

    public MutableProperty<Boolean> getShowFiltered() {
        return properties.getProperty(PropertyType.ShowFiltered);
    }

    /**
     * Swaps in the caller's property object, letting components share one ShowFiltered switch.
     */
    public void setShowFiltered(MutableProperty<Boolean> showFiltered) {
        properties.replaceProperty(PropertyType.ShowFiltered, showFiltered);
    }

    public MutableProperty<Boolean> getSort() {
        return properties.getProperty(PropertyType.Sort);
    }

    public MutableProperty<Boolean> getShowAxis() {
        return properties.getProperty(PropertyType.ShowAxis);
    }

    public MutableProperty<Boolean> getShowCumulative() {
        return properties.getProperty(PropertyType.ShowCumulative);
    }

    public MutableProperty<Boolean> getFilterable() {
        return properties.getProperty(PropertyType.Filterable);
    }

    public MutableProperty<Boolean> getShowDistribution() {
        return properties.getProperty(PropertyType.ShowDistribution);
    }

    public MutableProperty<String> getNullLabel() {
        return properties.getProperty(PropertyType.NullLabel);
    }

    public MutableProperty<InteractionMode> getInteractionMode() {
        return properties.getProperty(PropertyType.InteractionMode);
    }

    public String getSearch() {
        return search;
    }

    /**
     * Compares by reference, so even an equal string in a new object clears the cache and forces a
     * rebuild.
     */
    public void setSearch(String search) {
        if (this.search != search) {
            this.search = search;
            this.activeValues = null;
        }
    }

    /**
     * Pipeline: ShowFiltered false keeps only the dimension's active bins and true keeps all bins;
     * then the search filter is applied, then an optional sort. Example: bins [a,b,c] with active
     * counts 1,5,3 and Sort on give [b,c,a].
     */
    protected List<Bin> getValues() {
        if (activeValues == null) {
            List<Bin> filtered;
            if (!getShowFiltered().getValue()) {
                filtered = dimension.getActiveBins();
            } else {
                filtered = dimension.getBins();
            }

            if (search != null) {
                List<Bin> result = new ArrayList<Bin>();
                // Lowercasing both sides makes the match case-insensitive; null bins never match,
                // so they vanish whenever a search is set.
                String s = search.toLowerCase();
                for (Bin v : filtered) {
                    String value = v != null ? v.toString().toLowerCase() : null;
                    if (value != null && value.contains(s)) {
                        result.add(v);
                    }
                }
                filtered = result;
            }

            if (getSort().getValue()) {
                // Copies before sorting so the list returned by the dimension or the search step
                // is never reordered in place.
                filtered = new ArrayList<Bin>(filtered);
                Collections.sort(filtered, new Comparator<Bin>() {
                    @Override
                    public int compare(final Bin o1, final Bin o2) {
                        // The arguments are swapped (o2 before o1) to sort by descending active
                        // count.
                        return Double.compare(getActiveCount(o2), getActiveCount(o1));
                    }
                });
            }

            activeValues = filtered;
        }
        return activeValues;
    }

    /**
     * Total for the bin regardless of filtering: the reducer over all of the bin's rows, or the
     * bin's density.
     */
    protected double getCount(Bin value) {
        if (group != null) {
            return reducer.reduce(dimension.getRows(value));
        } else {
            return dimension.getDensity(value);
        }
    }

    /**
     * Count after filtering: the group's value for the bin, or the bin's active density.
     */
    protected double getActiveCount(Bin value) {
        if (group != null) {
            return group.getValue(value);
        } else {
            return dimension.getActiveDensity(value);
        }
    }

    /**
     * With a reducer, gathers the bin's rows that the dimension's selection marks selected and
     * reduces them; when there is no selection, an empty list is reduced. Without a reducer, the
     * bin's selection density is used.
     */
    protected double getSelectedCount(Bin value) {
        if (group != null) {
            List<Row> selected = new ArrayList<Row>();
            for (Row row : dimension.getRows(value)) {
                if (dimension.getSelection() != null && dimension.getSelection().isSelected(row)) {
                    selected.add(row);
                }
            }
            return reducer.reduce(selected);
        } else {
            return dimension.getSelectionDensity(value);
        }
    }

    /**
     * Proportional picks the maximum over active values instead of the overall maximum, so bars
     * are scaled to what remains after filtering.
     */
    protected double getMax() {
        if (group != null) {
            return getProportional().getValue() ? group.getActiveMaxValue() : group.getMaxValue();
        } else {
            return getProportional().getValue() ? dimension.getMaxActiveDensity() : dimension.getMaxDensity();
        }
    }

    /**
     * Clamps the requested extent to [minItem*n - gap, maxItem*n - gap], with one gap fewer than
     * bins. Example: 10 bins, 18/1000/2 give [178, 9998], so a request of 100 yields 178 and 500
     * stays 500. Long math keeps large sizes from overflowing; with no bins both bounds equal
     * -gap.
     */
    protected long computeIdealHeight(final int requestedHeight) {
        final long min = (long) getMinItemSize().getValue() * getValues().size() - getGapSize().getValue();
        final long max = (long) getMaxItemSize().getValue() * getValues().size() - getGapSize().getValue();
        return Math.min(max, Math.max(min, requestedHeight));
    }

    private double stringHeight(IGraphics graphics) {
        // Measured lazily because a graphics context exists only during drawing; the value is then
        // reused for every label.
        if (labelHeight <= 0) {
            labelHeight = graphics.getFontMetrics().getStringBounds("Sample").getHeight();
        }
        return labelHeight;
    }

    /**
     * First checks the exact filter: it passes when the filter is inactive or contains the bin,
     * and the bin also needs positive active density. Selected versus Active then depends only on
     * isSelected, and probing adds the Probed variants.
     */
    protected AbstractCategoricalFilterComponent.State getState(Bin value) {
        boolean passesExactFilter = !dimension.getFilterExact().isActive() || dimension.getFilterExact().isSelected(value);
        if (passesExactFilter && dimension.getActiveDensity(value) > 0) {
            if (probing.isActive() && probing.isSelected(value)) {
                if (dimension.getFilterExact().isSelected(value)) {
                    return AbstractCategoricalFilterComponent.State.ProbedSelected;
                } else {
                    return AbstractCategoricalFilterComponent.State.Probed;
                }
            } else {
                if (dimension.getFilterExact().isSelected(value)) {
                    return AbstractCategoricalFilterComponent.State.Selected;
                } else {
                    return AbstractCategoricalFilterComponent.State.Active;
                }
            }
        } else {
            // The bin is excluded by the exact filter (or has no active rows): positive active
            // density still makes it Selectable, so clicking can add it, and zero density is
            // Inactive whatever the filter holds.
            if (dimension.getActiveDensity(value) > 0) {
                if (probing.isActive() && probing.isSelected(value)) {
                    return AbstractCategoricalFilterComponent.State.ProbedSelectable;
                } else {
                    return AbstractCategoricalFilterComponent.State.Selectable;
                }
            } else {
                return AbstractCategoricalFilterComponent.State.Inactive;
            }
        }
    }

    /**
     * Pairs a bar rectangle with the running sum of values up to and including its bin; drawBin
     * uses the sums to place the cumulative line.
     */
    private static class CumulativeShape {

        private final Rectangle2D.Double shape;
        private final double sum;

        public CumulativeShape(Rectangle2D.Double shape, double sum) {
            this.shape = shape;
            this.sum = sum;
        }

        public Rectangle2D.Double getShape() {
            return shape;
        }

        public double getSum() {
            return sum;
        }
    }

    /**
     * Painter for the bar list. draw stores the current size in drawWidth/drawHeight, and
     * binIndex, makeShape and drawBin read those fields, so they must run after draw has set them.
     */
    protected class FilterIDrawing implements IDrawing {
        private int drawWidth;
        private int drawHeight;
        private SelectionListener<Bin> selectionListener;

        public FilterIDrawing() {
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void draw(IGraphics g, Point point, double width, double height, Rectangle clipRect) {
            // Stored so the inner binIndex and makeShape use this draw's size rather than the
            // component's.
            this.drawWidth = (int) width;
            this.drawHeight = (int) height;

            // Draw background
            final CPColor backgroundColor = getColorTheme().getValue().getBackground();
            if (backgroundColor != null) {
                g.setColor(backgroundColor);
                g.fillRectange(new Rectangle2D.Double(0, 0, width, height));
            }

            g.setTextBaseline(IGraphics.TextBaseline.Middle);

            // Compute start and end index
            final int min = getOrientation().getValue() == Orientation.Horizontal ? clipRect.y : clipRect.x;
            // In Horizontal layout bins stack along y, so the clip's vertical span bounds them; in
            // Vertical layout they stack along x.
            final int max = getOrientation().getValue() == Orientation.Horizontal ? clipRect.y + clipRect.height : clipRect.x + clipRect.width;

            // Rotate coordinate system if needed
            if (getOrientation().getValue() == Orientation.Vertical) {
                // For Vertical layout the graphics are rotated -90 degrees about the centre and
                // shifted so that later code can always lay bins along its y axis; makeShape swaps
                // width and height to match.
                int translateX = drawWidth() / 2;
                int translateY = drawHeight() / 2;
                g.translate(translateX, translateY);
                g.rotate(-Math.PI / 2);
                g.translate(-translateY, -translateX);
            }

            // Restricts drawing to visible bins. Example: 10 bins, ideal extent 200 and clip
            // 40..100 give from = 2 and to = 5; clamping keeps both inside the list.
            int from = Math.max(0, binIndex(min));
            int to = Math.min(binIndex(max), getValues().size() - 1);

            // Cumulative
            CumulativeShape previous = null;
            // Bins before from are not drawn, but their shapes are still built so that the running
            // sum carried into the first visible bin is correct.
            if (getShowCumulative().getValue()) {
                for (int k = 0; k < from; k++) {
                    Bin v = getValues().get(k);
                    previous = makeShape(k, getActiveCount(v), previous);
                }
            }

            // The probed bin is drawn a second time after the loop so its outline and label sit
            // above its neighbours; passing null as previous skips its cumulative segment.
            int probedIndex = -1;
            for (int i = from; i <= to; i++) {
                Bin v = getValues().get(i);
                previous = drawBin(g, i, v, previous);

                if (probing.isActive() && probing.isSelected(v)) {
                    probedIndex = i;
                }
            }
            if (probedIndex >= 0) {
                drawBin(g, probedIndex, getValues().get(probedIndex), null);
            }
        }

        /**
         * Maps a pixel offset along the bin axis to a bin index using the last draw size.
         */
        private int binIndex(final int i) {
            int frameHeight = getOrientation().getValue() == Orientation.Horizontal ? drawHeight() : drawWidth();
            long height = computeIdealHeight(frameHeight);
            // Long arithmetic avoids overflow in i * size, and integer division rounds down to the
            // bin containing the pixel.
            return (int) (((long) i) * getValues().size() / height);
        }

        @Override
        public void addIDrawingListener(final IDrawingListener listener) {
            // Repaints on dimension changes, exact-filter changes and probe changes; each call
            // registers a fresh set of listeners.
            dimension.addDimensionListener(new DimensionListener<Row>() {
                @Override
                public void dimensionChanged(DimensionEvent<Row> e) {
                    listener.iDrawingChanged();
                }

                @Override
                public void selectedCountChanged() {
                    listener.iDrawingChanged();
                }
            });
            // Held in a field so a strong reference exists alongside the weak registration below.
            selectionListener = new SelectionListener<Bin>() {
                @Override
                public void selectionChanged(SelectionEvent<Bin> e) {
                    listener.iDrawingChanged();
                }
            };
            dimension.getFilterExact().addWeakSelectionListener(selectionListener);
            probing.addSingleSelectionListener(new SingleSelectionListener<Bin>() {
                @Override
                public void selectionChanged(SingleSelectionEvent<Bin> e) {
                    listener.iDrawingChanged();
                }
            });
        }

        @Override
        public void removeIDrawingListener(IDrawingListener listener) {
            throw new UnsupportedOperationException("To implement");
        }

        private int drawWidth() {
            return drawWidth;
        }

        private int drawHeight() {
            return drawHeight;
        }

        /**
         * Draws in layers: a light-gray total bar (non-proportional only), the active bar colored
         * by state, the selected overlay, the cumulative segment and the label. It returns the
         * active shape so the caller can chain running sums.
         */
        private CumulativeShape drawBin(IGraphics g, int i, Bin v, CumulativeShape previous) {

            // When not proportional, the gray total bar behind the active bar shows how much of
            // the bin is filtered out.
            if (!getProportional().getValue()) {
                CumulativeShape shape = makeShape(i, getCount(v), null);
                g.setColor(factory.createColor(245, 245, 245));
                g.fillShape(shape.getShape());
            }

            // Active count
            CumulativeShape shape = makeShape(i, getActiveCount(v), previous);
            Rectangle2D.Double r = shape.getShape();
            AbstractCategoricalFilterComponent.State state = getState(v);

            final CPColor line;
            final CPColor fill;
            final CPColor text;

            // Colors are picked per state. When ShowDistribution is off, only the selected states
            // get a fill (the theme's selection color), so membership in the filter stays visible
            // without distribution bars.
            final Palette palette = getColorTheme().getValue().getPalette();
            switch (state) {
                case Active: {
                    line = null;
                    if (getShowDistribution().getValue()) {
                        fill = palette.getColor(0.3);
                    } else {
                        fill = null;
                    }
                    text = palette.getColor(0.7);
                    break;
                }
                case Probed: {
                    line = getColorTheme().getValue().getProbing();
                    if (getShowDistribution().getValue()) {
                        fill = palette.getColor(0.3);
                    } else {
                        fill = null;
                    }
                    text = getColorTheme().getValue().getProbing();
                    break;
                }
                case ProbedSelected: {
                    line = getColorTheme().getValue().getProbing();
                    if (getShowDistribution().getValue()) {
                        fill = palette.getColor(0.55);
                    } else {
                        fill = getColorTheme().getValue().getSelection();
                    }
                    text = getColorTheme().getValue().getProbing();
                    break;
                }
                case Selected: {
                    line = palette.getColor(1.0);
                    if (getShowDistribution().getValue()) {
                        fill = palette.getColor(0.55);
                    } else {
                        fill = getColorTheme().getValue().getSelection();
                    }
                    text = palette.getColor(1.0);
                    break;
                }
                case ProbedSelectable: {
                    line = getColorTheme().getValue().getProbing();
                    if (getShowDistribution().getValue()) {
                        fill = palette.getColor(0.1);
                    } else {
                        fill = null;
                    }
                    text = palette.getColor(0.7);
                    break;
                }
                case Selectable: {
                    if (getShowDistribution().getValue()) {
                        line = palette.getColor(0.5);
                        fill = palette.getColor(0.10);
                    } else {
                        line = null;
                        fill = null;
                    }
                    text = palette.getColor(0.3);
                    break;
                }
                case Inactive: {
                    line = null;
                    if (getShowDistribution().getValue()) {
                        fill = palette.getColor(0.05);
                    } else {
                        fill = null;
                    }
                    text = palette.getColor(0.2);
                    break;
                }
                default: {
                    line = factory.createColor(255, 0, 0);
                    if (getShowDistribution().getValue()) {
                        fill = factory.getGray();
                    } else {
                        fill = null;
                    }
                    text = null;
                    break;
                }
            }

            // Fill comes before the outline so the outline is not painted over.
            if (fill != null) {
                g.setColor(fill);
                g.fillShape(r);
            }
            if (line != null) {
                g.setColor(line);
                g.drawShape(r);
            }

            // Selected count
            double selected = getSelectedCount(v);
            // The selected overlay starts at the bar origin with no previous, so its length is
            // independent of the cumulative sum.
            if (selected > 0) {
                CumulativeShape select = makeShape(i, selected, null);
                g.setColor(getColorTheme().getValue().getSelection());
                g.fillShape(select.getShape());
            }

            // Cumulative
            boolean showCumulative = getShowCumulative().getValue();
            // Draws a line from the previous bar's centre to this one, with x at running sum /
            // total sum scaled to the bar axis length, at least 1 pixel. Example: w = 100, sums 20
            // and 50 of 200 give x0 = 10, x1 = 25. The first drawn bin and the probed redraw pass
            // null, so they draw no segment.
            if (showCumulative && previous != null) {
                g.setColor(getColorTheme().getValue().getVisiblePalette().getColor(0.75));
                double max = sumValue();
                int w;
                if (getOrientation().getValue() == Orientation.Horizontal) {
                    w = drawWidth() - 1;
                } else {
                    w = drawHeight() - 1;
                }
                double x0 = Math.max(1, w * previous.getSum() / max);
                double x1 = Math.max(1, w * shape.getSum() / max);
                g.drawLine((int) x0, (int) previous.getShape().getCenterY(), (int) x1, (int) r.getCenterY());
            }

            // Item label
            if (text != null) {
                g.setColor(text);
                String label;
                // Uses the format when one is set, otherwise toString; null bins always show the
                // NullLabel property.
                if (format != null) {
                    label = v != null ? format.format(v, true) : getNullLabel().getValue();
                } else {
                    label = v != null ? v.toString() : getNullLabel().getValue();
                }

                // A label is drawn only when the bar is at least one text line tall, except for
                // the probed bin, which is always labelled.
                if (r.getHeight() >= stringHeight(g) || (probing.isActive() && probing.isSelected(v))) {
                    // With the Middle text baseline set in draw, the bar's centre y vertically
                    // centres the label; x 2 gives a small inset.
                    g.drawString(label, 2, (float) (r.getY() + r.getHeight() / 2));
                }
            }
            return shape;
        }

        /**
         * Bin i gets slot i of n equal slices of the axis, with its length proportional to v /
         * maxValue when ShowDistribution is on and full length otherwise, at least 1 pixel.
         * Example: axis 101 gives 100; with n = 4 and i = 1, y0 = 25 and y1 = 50, a gap of 2
         * leaves 23, and v = 30 of max 60 over 199 gives 99.5.
         */
        private CumulativeShape makeShape(int i, double v, CumulativeShape previous) {
            int height;
            float y0;
            float y1;
            if (getOrientation().getValue() == Orientation.Horizontal) {
                height = drawHeight() - 1;
            } else {
                height = drawWidth() - 1;
            }

            y0 = (float) i * height / getValues().size();
            y1 = (float) (i + 1) * height / getValues().size();

            int maxWidth;
            if (getOrientation().getValue() == Orientation.Horizontal) {
                maxWidth = drawWidth() - 1;
            } else {
                maxWidth = drawHeight() - 1;
            }

            double width;
            if (getShowDistribution().getValue()) {
                width = Math.max(1, maxWidth * v / maxValue());
            } else {
                width = Math.max(1, maxWidth);
            }

            // The last bin has no trailing gap, matching computeIdealHeight's subtraction of one
            // gap fewer than the bin count; the minimum of 1 keeps tiny slices visible.
            float height1 = Math.max(1, y1 - y0 - (i < getValues().size() - 1 ? getGapSize().getValue() : 0));
            return new CumulativeShape(new Rectangle2D.Double(0, y0, width, height1), previous != null ? previous.getSum() + v : v);
        }

        /**
         * Total used to scale the cumulative line: the active sum when Proportional is set,
         * otherwise the overall sum, narrowed through float.
         */
        private double sumValue() {
            if (group != null) {
                return getProportional().getValue() ? (float) group.getActiveSumValue() : (float) (group.getSumValue());
            } else {
                return getProportional().getValue() ? (float) dimension.getSumActiveDensity() : (float) (dimension.getSumDensity());
            }
        }

        /**
         * Bar-length divisor for makeShape, chosen by Proportional like getMax and narrowed
         * through float.
         */
        private double maxValue() {
            if (group != null) {
                return getProportional().getValue() ? (float) group.getActiveMaxValue() : (float) (group.getMaxValue());
            } else {
                return getProportional().getValue() ? (float) dimension.getMaxActiveDensity() : (float) (dimension.getMaxDensity());
            }
        }
    }

    /**
     * Clears the cached list when the dimension changes, since its bins or their active state may
     * differ; it is kept in a final field and registered weakly in the constructor.
     * selectedCountChanged leaves the cache untouched.
     */
    private final DimensionListener dimensionListener = new DimensionListener() {
        public void dimensionChanged(DimensionEvent e) {
            // Reset value list
            activeValues = null;
        }

        public void selectedCountChanged() {

        }

    };

    /**
     * Any property change clears the cached list, including ones that do not affect it such as the
     * color theme, which only costs a rebuild.
     */
    private final PropertiesListener propertiesListener = new PropertiesListener() {
        public void propertyChanged(Object key, PropertyEvent e) {
            // Reset value list
            activeValues = null;
        }
    };

    /**
     * The component's size; the outer binIndex reads it to map mouse positions, independently of
     * the last draw size.
     */
    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * A press selects (fromMove false, so pressing the sole filtered bin can clear the filter),
     * entering or moving probes, and exiting clears the probe.
     */
    public class DefaultMouseListener implements CPCanvas.MouseListener {

        public DefaultMouseListener() {
        }

        @Override
        public void mouseClicked(CPCanvas.MouseEvent e) {

        }

        @Override
        public void mousePressed(CPCanvas.MouseEvent e) {
            select(e, false);
        }

        @Override
        public void mouseReleased(CPCanvas.MouseEvent e) {

        }

        @Override
        public void mouseEntered(CPCanvas.MouseEvent e) {
            probe(e, true);
        }

        @Override
        public void mouseExited(CPCanvas.MouseEvent e) {
            probing.clearSelection();
        }
    }
    
    public class DefaultMouseMotionListener implements CPCanvas.MouseMotionListener {

        @Override
        public void mouseDragged(CPCanvas.MouseEvent e) {
            // Passing true makes dragging across bins toggle or add them without ever clearing the
            // filter on the sole selected bin.
            select(e, true);
        }

        @Override
        public void mouseMoved(CPCanvas.MouseEvent e) {
            probe(e, true);
        }
    }

    /**
     * Steps the exact filter one bin through getValues with the arrow keys, only when filtering is
     * allowed and the filter is inactive or holds exactly one bin. With no filter, left selects
     * the last bin and right the first; past either end nothing changes.
     */
    protected class DefaultKeyListener implements CPCanvas.KeyListener {

        /**
         * Shadows the outer dimension field; the key handling below uses this one.
         */
        private final DistributionDimension<Row, V, Bin> dimension;

        public DefaultKeyListener(DistributionDimension<Row, V, Bin> dimension) {
            this.dimension = dimension;
        }

    
        public void keyTyped(CPCanvas.KeyEvent e) {

        }

        public void keyPressed(CPCanvas.KeyEvent e) {
            switch (e.getKeyCode()) {
                case 37: // left arrow
                    if (getFilterable().getValue() && (!dimension.getFilterExact().isActive() || dimension.getFilterExact().getSelectedCount() == 1)) {
                        final int index;
                        if (dimension.getFilterExact().isActive()) {
                            // With exactly one bin in the filter, the iterator's first element is
                            // that bin; if it is not in the current list, indexOf returns -1, so
                            // left gives -2 (no change) and right gives 0 (the first bin).
                            Object selected = dimension.getFilterExact().iterator().next();
                            index = getValues().indexOf(selected) - 1;
                        } else {
                            index = getValues().size() - 1;
                        }
                        if (index >= 0) {
                            dimension.getFilterExact().setSelected(getValues().get(index));
                        }
                    }
                    break;
                case 39: // right arrow
                    if (getFilterable().getValue() && (!dimension.getFilterExact().isActive() || dimension.getFilterExact().getSelectedCount() == 1)) {
                        final int index;
                        if (dimension.getFilterExact().isActive()) {
                            Object selected = dimension.getFilterExact().iterator().next();
                            index = getValues().indexOf(selected) + 1;
                        } else {
                            index = 0;
                        }
                        if (index < getValues().size()) {
                            dimension.getFilterExact().setSelected(getValues().get(index));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        public void keyReleased(CPCanvas.KeyEvent e) {

        }
    }
    
    /**
     * Maps the pointer position to a bin and ignores bins with no active rows. The Alt key flips
     * the interaction mode, then either the row selection or the exact filter is changed.
     */
    public void select(CPCanvas.MouseEvent e, final boolean fromMove) {
        if (getFilterable().getValue()) {
            int value = getOrientation().getValue() == Orientation.Horizontal ? e.getY() : e.getX();
            int index = binIndex(value);
            if (index >= 0 && index < getValues().size()) {
                Bin selected = getValues().get(index);
                if (dimension.getActiveDensity(selected) > 0) {
                    // Selectable
                    InteractionMode newMode = getInteractionMode().getValue();
                    // Alt swaps modes: Selection and Toggle become Filter, and Filter becomes
                    // Selection when the dimension has a selection, otherwise Toggle.
                    if (e.isAltKeyDown()) {
                        switch (newMode) {
                            case Selection: {
                                newMode = InteractionMode.Filter;
                                break;
                            }
                            case Toggle: {
                                newMode = InteractionMode.Filter;
                                break;
                            }
                            case Filter: {
                                newMode = dimension.getSelection() != null ? InteractionMode.Selection : InteractionMode.Toggle;
                                break;
                            }
                        }
                    }
                    // Selection mode changes the row selection, not the filter: the menu shortcut
                    // adds the bin's rows, otherwise the bin's rows replace the selection.
                    if (newMode == InteractionMode.Selection) {
                        if (dimension.getSelection() != null) {
                            if (e.isMenuShortcutKeyDown()) {
                                dimension.getSelection().setSelected(dimension.getRows(selected), true);
                            } else {
                                dimension.getSelection().setSelectedElements(dimension.getRows(selected));
                            }
                        }
                    } else {
                        // Pressing, not dragging, on the only filtered bin clears the filter.
                        if (!fromMove && dimension.getFilterExact().isSelected(selected) && dimension.getFilterExact().getSelectedCount() == 1) {
                            // select individual value
                            // click again on that only value -> clear filter
                            dimension.filterAll();
                        } else if ((newMode == InteractionMode.Filter && !e.isMenuShortcutKeyDown())
                                || (newMode == InteractionMode.Toggle && e.isMenuShortcutKeyDown())) {
                            // A plain click in Filter mode, or a shortcut click in Toggle mode,
                            // narrows the filter to just this bin.
                            dimension.filterExact(selected);
                        } else if (!dimension.getFilterExact().isActive()) {
                            // Reached for Filter with the shortcut or Toggle without it, with no
                            // filter active. Filter selects every listed bin and then drops this
                            // one, so shortcut-clicking b among a,b,c leaves {a,c}; only bins
                            // passing the current search are listed.
                            if (newMode == InteractionMode.Filter) {
                                dimension.getFilterExact().setSelectedElements(getValues());
                                dimension.getFilterExact().setSelected(selected, false);
                            } else {
                                dimension.filterExact(selected);
                            }
                        } else {
                            // With a filter already active, flips this bin's membership.
                            boolean s = dimension.getFilterExact().isSelected(selected);
                            dimension.getFilterExact().setSelected(selected, !s);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the probe to the hovered bin only when it has active rows; empty bins and positions
     * outside the list clear the probe.
     */
    public void probe(CPCanvas.MouseEvent e, final boolean fromMove) {
        int value = getOrientation().getValue() == Orientation.Horizontal ? e.getY() : e.getX();
        int index = binIndex(value);
        if (index >= 0 && index < getValues().size()) {
            Bin selected = getValues().get(index);
            if (dimension.getActiveDensity(selected) > 0) {
                probing.setSelected(selected);
            } else {
                probing.clearSelection();
            }
        } else {
            probing.clearSelection();
        }
    }

    /**
     * Like the drawing's binIndex but based on getWidth/getHeight. Example: 20 bins, height 400
     * (inside the clamp) and y = 130 give 130 * 20 / 400 = 6.
     */
    private int binIndex(final int i) {
        final long frameHeight = getOrientation().getValue() == Orientation.Horizontal ? getHeight() : getWidth();
        final long height = computeIdealHeight((int) frameHeight);
        return (int) (((long) i) * getValues().size() / height);
    }

    @Override
    public void setFormat(CPFormat format) {
        this.format = format;
    }
}
