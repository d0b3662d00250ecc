/*
 * Draws a categorical filter as one bar per bin of a binning dimension, and turns mouse and key
 * input into exact-filter, row-selection and probing changes on that dimension. getBins builds the
 * displayed bin list from the dimension, the search string and the sort setting, and caches it
 * until the dimension, any property or the search string changes. Bar lengths come from a
 * reducer-backed group when a reducer is given, and from the dimension's densities otherwise.
 * FilterIDrawing paints only the bins under the damaged area, laid out horizontally and rotated
 * for vertical orientation. Mouse handling maps pixels back to bins through the same
 * computeIdealHeight formula, using the width and height that subclasses supply.
 */
package com.daltevex.high_d.filters;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.format.CPFormat;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.igraphics.AbstractIDrawing;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.molap.subset.BinningDimension;
import com.daltevex.molap.subset.DimensionEvent;
import com.daltevex.molap.subset.DimensionListener;
import com.daltevex.molap.subset.Group;
import com.daltevex.molap.subset.Reducer;
import com.daltevex.palette.Palette;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.PropertyEvent;
import com.daltevex.properties.implementation.EnumProperties;
import com.daltevex.rubberband.RubberBand;
import com.daltevex.rubberband.SimpleRubberBand;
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
 * Shared model and interaction logic for a categorical filter; subclasses provide the component
 * size through getWidth and getHeight, and drawing is done by the inner FilterIDrawing.
 */
public abstract class AbstractCategoricalFilterComponent<Component, Color, Row, C, Value, Bin> implements CategoricalFilterComponent<Component, Color> {

    /**
     * Every configurable setting, keyed by PropertyType; the getters return the live
     * MutableProperty objects, and propertiesListener clears the bin cache whenever any of them
     * changes.
     */
    protected final MutableProperties<PropertyType> properties = new EnumProperties<PropertyType>(PropertyType.class);
    protected final CPColorFactory<Color> factory;
    protected final BinningDimension<Row, Bin> dimension;
    protected final Group<Row, Bin> group;
    private final Reducer<Row, Bin> reducer;
    /**
     * Cached result of getBins; null means stale, and the next getBins call rebuilds it.
     */
    protected List<Bin> activeBins;
    /**
     * Case-insensitive substring filter on each bin's toString; null disables text filtering.
     */
    protected String search = null;
    protected CPFormat format;
    private final RubberBand rubberBand;
    /**
     * Height of a sample string, measured on first draw; -1 marks it as not yet measured.
     */
    private double fontHeight = -1;

    /**
     * The single bin under the pointer: probe and the mouse listeners write it, while getState and
     * drawing read it. Each FilterIDrawing attaches its listener to this object when it is built,
     * so a replacement object assigned later would not be watched by drawings that already exist.
     */
    protected MutableSingleSelection<Bin> probing = new NullSingleSelection<Bin>();

    /**
     * Display states chosen by getState from the exact filter, the bin's active density and
     * probing; drawBin maps each state to border, fill and text colors.
     */
    protected enum State {
        /**
         * passes all filters, quantitative, and categorical
         */
        Active,
        /**
         * passes active filters but is probed
         */
        Probed,
        /**
         * is interactively selected
         */
        Selected,
        /**
         * is interactively selected and probed
         */
        ProbedSelected,
        /**
         * does not pass filters, but other interactively selected rows pass
         */
        Selectable,
        /**
         * does not pass filters, but other interactively selected rows pass, probed
         */
        ProbedSelectable,
        /**
         * has no active rows
         */
        Inactive,
    }

    /**
     * Drops the cached bin list whenever the dimension changes, because filtering can change which
     * bins are active and their sort order.
     */
    private final DimensionListener dimensionListener = new DimensionListener() {
        @Override
        public void dimensionChanged(DimensionEvent event) {
            activeBins = null;
        }

        // A change in selected count leaves the bin list unchanged, so the cache is kept.
        @Override
        public void selectedCountChanged() {
        }
    };

    /**
     * Any property change clears the cache, including changes that do not affect the list such as
     * colors; the next getBins call simply rebuilds it.
     */
    private final PropertiesListener propertiesListener = new PropertiesListener() {
        @Override
        public void propertyChanged(Object source, PropertyEvent event) {
            activeBins = null;
        }
    };

    /**
     * Registers the default value of every property, then wires the group and listeners; the
     * properties listener is added last, so registering defaults does not trigger it.
     */
    public AbstractCategoricalFilterComponent(final CPColorFactory<Color> factory, final BinningDimension<Row, Bin> dimension,
                                              final Reducer<Row, Bin> reducer) {

        this.properties.addProperty(PropertyType.Orientation, Orientation.Vertical);
        this.properties.addProperty(PropertyType.MinItemSize, 18);
        this.properties.addProperty(PropertyType.MaxItemSize, 1000);
        this.properties.addProperty(PropertyType.GapSize, 2);
        this.properties.addProperty(PropertyType.Proportional, false);
        this.properties.addProperty(PropertyType.ShowFiltered, true);
        this.properties.addProperty(PropertyType.Sort, false);
        this.properties.addProperty(PropertyType.ShowAxis, false);
        this.properties.addProperty(PropertyType.Filterable, true);
        this.properties.addProperty(PropertyType.ShowCumulative, false);
        this.properties.addProperty(PropertyType.ShowDistribution, true);
        this.properties.addProperty(PropertyType.NullLabel, "(null)");
        this.properties.addProperty(PropertyType.InteractionMode, InteractionMode.Filter);

        this.factory = factory;
        this.dimension = dimension;
        // A group exists only when a reducer is given; counts are then the reducer's values of the
        // bins' rows.
        this.group = reducer != null ? dimension.getGroup(reducer) : null;
        this.reducer = reducer;
        // The default theme is built from the same color factory used for drawing.
        this.properties.addProperty(PropertyType.ColorTheme, new LightColorTheme(factory));
        this.rubberBand = new SimpleRubberBand();

        // From here on, any dimension change invalidates activeBins.
        dimension.addWeakDimensionListener(dimensionListener);

        properties.addPropertiesListener(propertiesListener);
    }

    @Override
    public MutableProperty<ColorTheme<Color>> getColorTheme() {
        return properties.getProperty(PropertyType.ColorTheme);
    }

    @Override
    public void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme) {
        properties.replaceProperty(PropertyType.ColorTheme, colorTheme);
    }

    @Override
    public BinningDimension<Row, Bin> getDimension() {
        return dimension;
    }

    /**
     * Returns null when the component was built without a reducer.
     */
    public Group getGroup() {
        return group;
    }

    @Override
    public MutableProperty<Orientation> getOrientation() {
        return properties.getProperty(PropertyType.Orientation);
    }

    @Override
    public MutableProperty<Integer> getMinItemSize() {
        return properties.getProperty(PropertyType.MinItemSize);
    }

    @Override
    public MutableProperty<Integer> getMaxItemSize() {
        return properties.getProperty(PropertyType.MaxItemSize);
    }

    @Override
    public MutableProperty<Integer> getGapSize() {
        return properties.getProperty(PropertyType.GapSize);
    }

    @Override
    public MutableProperty<Boolean> getProportional() {
        return properties.getProperty(PropertyType.Proportional);
    }

    @Override
    public MutableProperty<Boolean> getShowFiltered() {
        return properties.getProperty(PropertyType.ShowFiltered);
    }

    @Override
    public void setShowFiltered(MutableProperty<Boolean> showFiltered) {
        properties.replaceProperty(PropertyType.ShowFiltered, showFiltered);
    }

    @Override
    public MutableProperty<Boolean> getSort() {
        return properties.getProperty(PropertyType.Sort);
    }

    @Override
    public MutableProperty<Boolean> getShowAxis() {
        return properties.getProperty(PropertyType.ShowAxis);
    }

    @Override
    public MutableProperty<Boolean> getShowCumulative() {
        return properties.getProperty(PropertyType.ShowCumulative);
    }

    @Override
    public MutableProperty<Boolean> getFilterable() {
        return properties.getProperty(PropertyType.Filterable);
    }

    @Override
    public MutableProperty<Boolean> getShowDistribution() {
        return properties.getProperty(PropertyType.ShowDistribution);
    }

    @Override
    public MutableProperty<String> getNullLabel() {
        return properties.getProperty(PropertyType.NullLabel);
    }

    @Override
    public MutableProperty<InteractionMode> getInteractionMode() {
        return properties.getProperty(PropertyType.InteractionMode);
    }

    @Override
    public void setInteractionMode(MutableProperty<InteractionMode> interactionMode) {
        properties.replaceProperty(PropertyType.InteractionMode, interactionMode);
    }

    public String getSearch() {
        return search;
    }

    /**
     * Compares by reference, so a distinct but equal string still clears the cache, while passing
     * the same reference again does nothing.
     */
    public void setSearch(String search) {
        if (this.search != search) {
            this.search = search;
            this.activeBins = null;
        }
    }

    /**
     * Rebuilds the list only when the cache is null. Base bins are all bins when ShowFiltered is
     * on and only active bins when it is off. A search then keeps bins whose lowercased toString
     * contains the lowercased search text, and null bins are dropped whenever a search is set. For
     * example, search "A" over [a, Ab, b] keeps [a, Ab]. Sort orders the result by active count,
     * largest first.
     */
    protected List<Bin> getBins() {
        if (activeBins == null) {
            List<Bin> baseBins = !getShowFiltered().getValue() ? dimension.getActiveBins() : dimension.getBins();
            // With no search, bins is the dimension's own list, which is why the sort below copies
            // it before reordering.
            List<Bin> bins = this.search == null ? baseBins : new ArrayList<Bin>();
            if (this.search != null) {
                String search = this.search.toLowerCase();
                for (Bin bin : baseBins) {
                    String displayString = bin != null ? bin.toString().toLowerCase() : null;
                    if (displayString != null && displayString.contains(search)) {
                        bins.add(bin);
                    }
                }
            }
            if (getSort().getValue()) {
                bins = new ArrayList<Bin>(bins);
                Collections.sort(bins, new Comparator<Bin>() {
                    @Override
                    public int compare(Bin o1, Bin o2) {
                        // Arguments are reversed for a descending order; because Collections.sort
                        // is stable, bins with equal counts keep their dimension order.
                        return Double.compare(getActiveCount(o2), getActiveCount(o1));
                    }
                });
            }
            activeBins = bins;
        }
        return activeBins;
    }

    /**
     * Total for a bin, ignoring filters: with a group, the reducer applied to all of the bin's
     * rows, otherwise the dimension's density.
     */
    protected double getCount(Bin bin) {
        if (group != null) {
            return reducer.reduce(dimension.getRows(bin));
        } else {
            return dimension.getDensity(bin);
        }
    }

    /**
     * Count after filtering, taken from the group's value or the dimension's active density; this
     * value drives bar length, sorting and the cumulative sum.
     */
    protected double getActiveCount(Bin bin) {
        if (group != null) {
            return group.getValue(bin);
        } else {
            return dimension.getActiveDensity(bin);
        }
    }

    /**
     * With a group, collects the bin's rows that the dimension's selection marks as selected and
     * reduces them; with no selection the reducer gets an empty list.
     */
    protected double getSelectedCount(Bin bin) {
        if (group != null) {
            List<Row> selected = new ArrayList<Row>();
            for (Row row : dimension.getRows(bin)) {
                if (dimension.getSelection() != null && dimension.getSelection().isSelected(row)) {
                    selected.add(row);
                }
            }
            return reducer.reduce(selected);
        } else {
            return dimension.getSelectionDensity(bin);
        }
    }

    /**
     * Largest count among bins; Proportional switches from the overall maximum to the maximum over
     * active values.
     */
    protected double getMax() {
        if (group != null) {
            return getProportional().getValue() ? group.getActiveMaxValue() : group.getMaxValue();
        } else {
            return getProportional().getValue() ? dimension.getMaxActiveDensity() : dimension.getMaxDensity();
        }
    }

    /**
     * Clamps the available height between the total size at minimum item size and the total size
     * at maximum item size, each minus one gap. For example, with 10 bins, min 18, max 1000 and
     * gap 2, the bounds are 178 and 9998: a height of 100 gives 178, and 500 stays 500. The long
     * math keeps item size times bin count from overflowing an int.
     */
    protected long computeIdealHeight(int height) {
        return Math.min(((long) getMaxItemSize().getValue() * getBins().size()) - getGapSize().getValue(), Math.max(((long) getMinItemSize().getValue() * getBins().size()) - getGapSize().getValue(), height));
    }

    /**
     * Measured once from the first graphics passed in; later font changes on another graphics are
     * not picked up.
     */
    private double getFontHeight(IGraphics graphics) {
        if (fontHeight <= 0) {
            fontHeight = graphics.getFontMetrics().getStringBounds("Typeface").getHeight();
        }
        return fontHeight;
    }

    /**
     * Returns the state of this bin.
     *
     * @param bin the bin
     * @return the state of this bin
     */
    protected State getState(Bin bin) {
        // A bin passes when no exact filter is active or the bin is in the filter. Passing bins
        // with active rows become Probed or ProbedSelected when hovered (the latter when in the
        // filter), otherwise Selected when in the filter or Active. Bins that fail become
        // Selectable or ProbedSelectable when they still have active rows, and Inactive when they
        // have none.
        boolean passesExactFilter = !dimension.getFilterExact().isActive() || dimension.getFilterExact().isSelected(bin);

        if (passesExactFilter && dimension.getActiveDensity(bin) > 0) { // not disabled by filter
            if (probing.isActive() && probing.isSelected(bin)) {
                if (dimension.getFilterExact().isSelected(bin)) {
                    return State.ProbedSelected;
                } else {
                    return State.Probed;
                }
            } else if (dimension.getFilterExact().isSelected(bin)) {
                return State.Selected;
            } else {
                return State.Active;
            }
        } else {
            // Reached by bins excluded by the exact filter, or by bins with no active density;
            // only the density decides between Selectable and Inactive.
            if (dimension.getActiveDensity(bin) > 0) {
                if (probing.isActive() && probing.isSelected(bin)) {
                    return State.ProbedSelectable;
                } else {
                    return State.Selectable;
                }
            } else {
                return State.Inactive;
            }
        }
    }

    /**
     * Renders the bins onto an IGraphics. It listens to the dimension, the exact filter and
     * probing, and signals a redraw on any of their events. drawWidth and drawHeight are set at
     * the start of each draw and are read by binIndex and createCumulativeShape, so those helpers
     * give meaningful results only during or after a draw.
     */
    protected class FilterIDrawing<FontMetrics> extends AbstractIDrawing<Color, FontMetrics> {

        private int drawWidth, drawHeight;
        private SelectionListener<Bin> selectionListener = new SelectionListener<Bin>() {
            @Override
            public void selectionChanged(SelectionEvent<Bin> event) {
                notifyIDrawingChanged();
            }
        };
        final DimensionListener<Row> dimensionListener = new DimensionListener<Row>() {
            @Override
            public void dimensionChanged(DimensionEvent<Row> event) {
                notifyIDrawingChanged();
            }

            @Override
            public void selectedCountChanged() {
                notifyIDrawingChanged();
            }
        };
        final SingleSelectionListener<Bin> singleSelectionListener = new SingleSelectionListener<Bin>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<Bin> event) {
                notifyIDrawingChanged();
            }
        };

        /**
         * Registers all three listeners at construction time, so the drawing tracks the probing
         * object assigned at that moment.
         */
        public FilterIDrawing() {
            dimension.addWeakDimensionListener(dimensionListener);
            dimension.getFilterExact().addWeakSelectionListener(selectionListener);
            probing.addWeakSingleSelectionListener(singleSelectionListener);
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void draw(IGraphics graphics, Point renderHints, double width, double height, Rectangle damagedArea) {
            this.drawWidth = (int) width;
            this.drawHeight = (int) height;

            CPColor background = getColorTheme().getValue().getBackground();
            if (background != null) {
                graphics.setColor(background);
                graphics.fillRectange(new Rectangle2D.Double(0, 0, width, height));
            }

            graphics.setTextBaseline(IGraphics.TextBaseline.Middle);
            // The bin axis is y in horizontal layout and x in vertical layout; the damaged extent
            // along that axis selects which bins need painting.
            int rectangleStart = getOrientation().getValue() == Orientation.Horizontal ? damagedArea.y : damagedArea.x;
            int rectangleEnd = getOrientation().getValue() == Orientation.Horizontal ? damagedArea.y + damagedArea.height : damagedArea.x + damagedArea.width;

            // Rotates by -90 degrees about the center; the final translate uses the swapped
            // half-sizes so the rotated space starts at the origin with width and height
            // exchanged.
            if (getOrientation().getValue() == Orientation.Vertical) {
                int dx = getDrawWidth() / 2;
                int dy = getDrawHeight() / 2;
                graphics.translate(dx, dy);
                graphics.rotate(-Math.PI / 2);
                graphics.translate(-dy, -dx);
            }

            // Clamped to valid indices; with no bins, end becomes -1 and the loop below draws
            // nothing.
            int start = Math.max(0, binIndex(rectangleStart));
            int end = Math.min(binIndex(rectangleEnd), getBins().size() - 1);
            CumulativeShape cumulativeShape = null;
            // Bins above the damaged area are not drawn, but their shapes are still built so that
            // the running sum entering the first painted bin is correct.
            if (getShowCumulative().getValue()) {
                // compute aggregate at start line
                for (int i = 0; i < start; i++) {
                    Bin bin = getBins().get(i);
                    cumulativeShape = createCumulativeShape(i, getActiveCount(bin), cumulativeShape);
                }
            }

            // Index of the hovered bin among the painted ones, or -1 when it is not visible.
            int probedIndex = -1;
            for (int i = start; i <= end; i++) {
                Bin bin = getBins().get(i);
                cumulativeShape = drawBin(graphics, i, bin, cumulativeShape);

                if (probing.isActive() && probing.isSelected(bin)) {
                    probedIndex = i;
                }
            }

            if (probedIndex >= 0) {
                // Passing null as the previous shape skips the cumulative line on this second
                // pass, leaving only the bar and label redrawn.
                drawBin(graphics, probedIndex, getBins().get(probedIndex), null); // draw probed binIndex on top of others
            }
        }

        /**
         * Converts a pixel along the bin axis to a bin index using the drawing's own size. For
         * example, with 10 bins and an ideal height of 500, pixel 260 gives 260*10/500 = 5.
         */
        private int binIndex(int i) {
            int h = getOrientation().getValue() == Orientation.Horizontal ? getDrawHeight() : getDrawWidth();
            long idealHeight = computeIdealHeight(h);
            return (int) ((long) i * getBins().size() / idealHeight);
        }

        private int getDrawWidth() {
            return drawWidth;
        }

        private int getDrawHeight() {
            return drawHeight;
        }

        /**
         * Paints one bin in layers: a background bar for the total count when not proportional,
         * the active-count bar with state colors, the selected-count bar, the cumulative link from
         * the previous bin, and the label. It returns the active-count shape, whose sum the caller
         * passes to the next bin.
         */
        private CumulativeShape drawBin(IGraphics graphics, int index, Bin bin, CumulativeShape cumulativeShape) {

            if (!getProportional().getValue()) {
                // gray background
                CumulativeShape backgroundShape = createCumulativeShape(index, getCount(bin), null);
                // A fixed color that does not come from the color theme.
                graphics.setColor(factory.createColor(0xF5, 0xF5, 0xF5));
                graphics.fillShape(backgroundShape.getShape());
            }

            CumulativeShape countShape = createCumulativeShape(index, getActiveCount(bin), cumulativeShape);
            Rectangle2D.Double s = countShape.getShape();

            State state = getState(bin);

            CPColor borderColor, fillColor, textColor;
            Palette palette = getColorTheme().getValue().getPalette();
            // Colors are taken from positions along the theme palette. When ShowDistribution is
            // off every bar has full length, so most states drop the fill; Selected and
            // ProbedSelected fill with the theme's selection color so the filtered bins still
            // stand out.
            switch (state) {
                case Active:
                    borderColor = null;
                    if (getShowDistribution().getValue()) {
                        fillColor = palette.getColor(0.3);
                    } else {
                        fillColor = null;
                    }
                    textColor = palette.getColor(0.7);
                    break;
                case Probed:
                    borderColor = getColorTheme().getValue().getProbing();
                    if (getShowDistribution().getValue()) {
                        fillColor = palette.getColor(0.3);
                    } else {
                        fillColor = null;
                    }

                    textColor = getColorTheme().getValue().getProbing();
                    break;
                case Selected:
                    borderColor = palette.getColor(1);
                    if (getShowDistribution().getValue()) {
                        fillColor = palette.getColor(0.55);
                    } else {
                        fillColor = getColorTheme().getValue().getSelection();
                    }
                    textColor = palette.getColor(1);
                    break;
                case ProbedSelected:
                    borderColor = getColorTheme().getValue().getProbing();
                    if (getShowDistribution().getValue()) {
                        fillColor = palette.getColor(0.55);
                    } else {
                        fillColor = getColorTheme().getValue().getSelection();
                    }
                    textColor = getColorTheme().getValue().getProbing();
                    break;
                case Selectable:
                    if (getShowDistribution().getValue()) {
                        borderColor = palette.getColor(0.5);
                        fillColor = palette.getColor(0.1);
                    } else {
                        borderColor = null;
                        fillColor = null;
                    }
                    textColor = palette.getColor(0.3);
                    break;
                case ProbedSelectable:
                    borderColor = getColorTheme().getValue().getProbing();
                    if (getShowDistribution().getValue()) {
                        fillColor = palette.getColor(0.1);
                    } else {
                        fillColor = null;
                    }
                    textColor = palette.getColor(0.7);
                    break;
                case Inactive:
                    borderColor = null;
                    if (getShowDistribution().getValue()) {
                        fillColor = palette.getColor(0.05);
                    } else {
                        fillColor = null;
                    }
                    textColor = palette.getColor(0.2);
                    break;
                // Every enum constant has a case above, so this branch runs only if State gains a
                // new value; a null text color then suppresses the label.
                default:
                    borderColor = factory.createColor(255, 0, 0);
                    fillColor = getShowDistribution().getValue() ? factory.getGray() : null;
                    textColor = null;
            }

            if (fillColor != null) {
                graphics.setColor(fillColor);
                graphics.fillShape(s);
            }

            if (borderColor != null) {
                graphics.setColor(borderColor);
                graphics.drawShape(s);
            }

            // Not chained to the running sum: this bar starts at the axis and covers the part of
            // the active bar that belongs to selected rows.
            double selectedCount = getSelectedCount(bin);
            if (selectedCount > 0) {
                CumulativeShape selectedCountShape = createCumulativeShape(index, selectedCount, null);
                graphics.setColor(getColorTheme().getValue().getSelection());
                graphics.fillShape(selectedCountShape.getShape());
            }

            // Connects the center of the previous bar to the center of this one, placing each at
            // its running sum scaled to the total. For example, with a total of 100, a line length
            // of 199 and sums of 40 then 55, x runs from 79.6 to 109.45, drawn from 79 to 109.
            // Math.max(1, …) keeps each end at least one pixel in.
            if (getShowCumulative().getValue() && cumulativeShape != null) {
                graphics.setColor(getColorTheme().getValue().getVisiblePalette().getColor(0.75));
                double xMax = getTotalSum();
                int lineLength = getOrientation().getValue() == Orientation.Horizontal ? getDrawWidth() - 1 : getDrawHeight() - 1;
                double x1 = Math.max(1, lineLength * cumulativeShape.getSum() / xMax);
                double y1 = cumulativeShape.getShape().getCenterY();
                double x2 = Math.max(1, lineLength * countShape.getSum() / xMax);
                double y2 = s.getCenterY();
                graphics.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
            }

            // The label uses the format when one is set and toString otherwise, and the null-label
            // property for a null bin. It is drawn only when the bar is at least one font height
            // thick, or when the bin is hovered.
            if (textColor != null) {
                graphics.setColor(textColor);

                String string;
                if (format != null) {
                    string = bin != null ? format.format(bin, true) : getNullLabel().getValue();
                } else {
                    string = bin != null ? bin.toString() : getNullLabel().getValue();
                }

                if (s.getHeight() >= getFontHeight(graphics) || (probing.isActive() && probing.isSelected(bin))) {
                    graphics.drawString(string, 2, (float) (s.getY() + s.getHeight() / 2));
                }
            }

            return countShape;
        }

        /**
         * Splits the bin axis of size minus one evenly across all bins and leaves a gap after each
         * bin except the last. For example, with an axis of 101 pixels, 5 bins and gap 2: w is
         * 100, bin 1 spans 20 to 40 with thickness 18, and the last bin gets the full 20. Length
         * is the count scaled to the maximum sum, at least 1 pixel, or full length when
         * ShowDistribution is off. The running sum adds count to the previous shape's sum.
         */
        private CumulativeShape createCumulativeShape(int index, double count, CumulativeShape cumulativeShape) {
            int w = getOrientation().getValue() == Orientation.Horizontal ? getDrawHeight() - 1 : getDrawWidth() - 1;
            float y1 = (float) index * w / getBins().size();
            float y2 = (float) (index + 1) * w / getBins().size();
            int xMax = getOrientation().getValue() == Orientation.Horizontal ? getDrawWidth() - 1 : getDrawHeight() - 1;
            double x = getShowDistribution().getValue() ? Math.max(1, xMax * count / getMaxSum()) : Math.max(1, xMax);
            float height = Math.max(1, y2 - y1 - (index < getBins().size() - 1 ? getGapSize().getValue() : 0));
            return new CumulativeShape(new Rectangle2D.Double(0, y1, x, height),
                    cumulativeShape != null ? cumulativeShape.getSum() + count : count);
        }

        /**
         * Sum of all counts, active-only when Proportional is set; narrowed to float before being
         * returned as a double.
         */
        private double getTotalSum() {
            if (group != null) {
                return getProportional().getValue() ? (float) group.getActiveSumValue() : (float) group.getSumValue();
            } else {
                return getProportional().getValue() ? (float) dimension.getSumActiveDensity() : (float) dimension.getSumDensity();
            }
        }

        /**
         * Maximum per-bin count used to scale bar length, active-only when Proportional is set;
         * narrowed to float like getTotalSum.
         */
        private double getMaxSum() {
            if (group != null) {
                return getProportional().getValue() ? (float) group.getActiveMaxValue() : (float) group.getMaxValue();
            } else {
                return getProportional().getValue() ? (float) dimension.getMaxActiveDensity() : (float) dimension.getMaxDensity();
            }
        }
    }

    /**
     * Pairs a bin's bar rectangle with the running total of active counts through that bin.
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
     * A press selects without the dragging flag, so pressing on the only filtered bin can clear
     * the filter. Entering probes the bin under the pointer, and exiting clears the probe.
     */
    public class DefaultMouseListener implements CPCanvas.MouseListener {

        @Override
        public void mouseClicked(CPCanvas.MouseEvent event) {
        }

        @Override
        public void mousePressed(CPCanvas.MouseEvent event) {
            select(event, false);
        }

        @Override
        public void mouseReleased(CPCanvas.MouseEvent event) {
        }

        @Override
        public void mouseEntered(CPCanvas.MouseEvent event) {
            probe(event, true);
        }

        @Override
        public void mouseExited(CPCanvas.MouseEvent event) {
            probing.clearSelection();
        }
    }

    /**
     * Dragging calls select with dragging set, so sweeping across bins never triggers the
     * clear-filter case in select; moving the pointer updates the probe.
     */
    public class DefaultMouseMotionListener implements CPCanvas.MouseMotionListener {

        @Override
        public void mouseDragged(CPCanvas.MouseEvent event) {
            select(event, true);
        }

        @Override
        public void mouseMoved(CPCanvas.MouseEvent event) {
            probe(event, true);
        }
    }

    /**
     * Left and right arrows move a single-bin exact filter to the neighbouring displayed bin.
     * Nothing happens when filtering is disabled or when more than one bin is filtered. Filter
     * changes go to the dimension passed in, while neighbours are found in the component's
     * displayed list.
     */
    protected class DefaultKeyListener implements CPCanvas.KeyListener {
        private final BinningDimension<Row, Bin> dimension;

        public DefaultKeyListener(BinningDimension<Row, Bin> dimension) {
            this.dimension = dimension;
        }

        @Override
        public void keyTyped(CPCanvas.KeyEvent e) {
        }

        @Override
        public void keyPressed(CPCanvas.KeyEvent e) {
            // With no filter, left selects the last bin and right selects the first. If the
            // filtered bin is not displayed (for example, hidden by a search), indexOf returns -1:
            // left then does nothing and right jumps to the first bin.
            switch (e.getKeyCode()) {
                case 37: { // left arrow
                    if (getFilterable().getValue()) {
                        if (!dimension.getFilterExact().isActive() || dimension.getFilterExact().getSelectedCount() == 1) {
                            int newIndex;
                            if (dimension.getFilterExact().isActive()) {
                                Bin selected = dimension.getFilterExact().iterator().next();
                                newIndex = getBins().indexOf(selected) - 1;
                            } else {
                                newIndex = getBins().size() - 1;
                            }
                            if (newIndex >= 0) {
                                dimension.getFilterExact().setSelected(getBins().get(newIndex));
                            }
                        }
                    }
                }
                break;
                case 39: { // right arrow
                    if (getFilterable().getValue()) {
                        if (!dimension.getFilterExact().isActive() || dimension.getFilterExact().getSelectedCount() == 1) {
                            int newIndex;
                            if (dimension.getFilterExact().isActive()) {
                                Bin selected = dimension.getFilterExact().iterator().next();
                                newIndex = getBins().indexOf(selected) + 1;
                            } else {
                                newIndex = 0;
                            }
                            if (newIndex < getBins().size()) {
                                dimension.getFilterExact().setSelected(getBins().get(newIndex));
                            }
                        }
                    }
                }
                break;
            }
        }

        @Override
        public void keyReleased(CPCanvas.KeyEvent e) {
        }
    }

    /**
     * Maps a pixel to the displayed bin at that position, using the index axis of the current
     * orientation; returns null when the pixel falls outside the bins.
     */
    public Bin getBin(int x, int y) {
        int index = getBinIndex(getOrientation().getValue() == Orientation.Horizontal ? y : x);
        if (index >= 0 && index < getBins().size()) {
            return getBins().get(index);
        } else {
            return null;
        }
    }

    /**
     * Collects the displayed bins that the rectangle's extent covers along the bin axis. Ends are
     * swapped when a negative size puts start after end, and are clamped to the list. Returns null
     * rather than an empty list when no bin is covered.
     */
    public List<Bin> getBins(Rectangle2D rectangle2D) {
        double rectangleStart = getOrientation().getValue() == Orientation.Horizontal ? rectangle2D.getY() : rectangle2D.getX();
        double rectangleEnd = getOrientation().getValue() == Orientation.Horizontal ? rectangle2D.getY() + rectangle2D.getHeight() : rectangle2D.getX() + rectangle2D.getWidth();

        ArrayList<Bin> bins = null;
        int start = getBinIndex((int) rectangleStart);
        int end = getBinIndex((int) rectangleEnd);
        if (start > end) { // swap if needed
            int tmp = end;
            end = start;
            start = tmp;
        }
        for (int i = Math.max(0, start), n = Math.min(end, getBins().size() - 1); i <= n; i++) {
            if (bins == null) {
                bins = new ArrayList<Bin>();
            }
            bins.add(getBins().get(i));
        }
        return bins;
    }

    /**
     * Acts only when filtering is enabled and the bin under the pointer has active rows. Alt swaps
     * the mode: Selection or Toggle becomes Filter, and Filter becomes Selection if the dimension
     * has a row selection, otherwise Toggle. The menu shortcut key then refines what each mode
     * does.
     */
    public void select(CPCanvas.MouseEvent point, boolean dragging) {
        if (getFilterable().getValue()) {
            Bin bin = getBin(point.getX(), point.getY());

            if (bin != null && dimension.getActiveDensity(bin) > 0) {
                InteractionMode interactionMode = getInteractionMode().getValue();
                if (point.isAltKeyDown()) {
                    switch (interactionMode) {
                        case Selection:
                            interactionMode = InteractionMode.Filter;
                            break;
                        case Toggle:
                            interactionMode = InteractionMode.Filter;
                            break;
                        case Filter:
                            interactionMode = dimension.getSelection() != null ? InteractionMode.Selection : InteractionMode.Toggle;
                            break;
                    }
                }
                // Selection mode changes rows, not bins: with the menu shortcut the bin's rows are
                // added to the selection, otherwise they replace it.
                if (interactionMode == InteractionMode.Selection) {
                    if (dimension.getSelection() != null) {
                        if (point.isMenuShortcutKeyDown()) {
                            dimension.getSelection().setSelected(dimension.getRows(bin), true);
                        } else {
                            dimension.getSelection().setSelectedElements(dimension.getRows(bin));
                        }
                    }
                } else {
                    // Pressing on the one bin the filter holds clears all filters.
                    if (!dragging && dimension.getFilterExact().isSelected(bin) && dimension.getFilterExact().getSelectedCount() == 1) {
                        dimension.filterAll();
                    } else {
                        // Plain Filter, or Toggle with the shortcut, makes the filter exactly this
                        // bin.
                        if (interactionMode == InteractionMode.Filter && !point.isMenuShortcutKeyDown() || interactionMode == InteractionMode.Toggle && point.isMenuShortcutKeyDown()) {
                            dimension.filterExact(bin);
                        } else {
                            // The remaining cases toggle membership. With no active filter, Filter
                            // plus the shortcut keeps every displayed bin except this one, and
                            // plain Toggle filters to this bin alone; with an active filter the
                            // bin's membership is flipped.
                            if (!dimension.getFilterExact().isActive()) {
                                if (interactionMode == InteractionMode.Filter) {
                                    dimension.getFilterExact().setSelectedElements(getBins());
                                    dimension.getFilterExact().setSelected(bin, false);
                                } else {
                                    dimension.filterExact(bin);
                                }
                            } else {
                                boolean b = dimension.getFilterExact().isSelected(bin);
                                dimension.getFilterExact().setSelected(bin, !b);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hovers the bin under the pointer only if it has active rows; otherwise, and outside the
     * bins, the probe is cleared. The freeze argument is not read.
     */
    public void probe(CPCanvas.MouseEvent point, boolean freeze) {
        int binIndex = getBinIndex(getOrientation().getValue() == Orientation.Horizontal ? point.getY() : point.getX());
        if (binIndex >= 0 && binIndex < getBins().size()) {
            Bin bin = getBins().get(binIndex);
            if (dimension.getActiveDensity(bin) > 0) {
                probing.setSelected(bin);
            } else {
                probing.clearSelection();
            }
        } else {
            probing.clearSelection();
        }
    }

    /**
     * Returns the binIndex number at the given pixel.
     *
     * @param i pixel
     * @return binIndex number
     */
    private int getBinIndex(int i) {
        // Same mapping as FilterIDrawing.binIndex, but based on the component's size from getWidth
        // and getHeight. Integer division truncates toward zero, so a small negative pixel such as
        // -10 with 10 bins and height 500 still maps to bin 0.
        long idealHeight = computeIdealHeight(getOrientation().getValue() == Orientation.Horizontal ? getHeight() : getWidth());
        return (int) ((long) i * getBins().size() / idealHeight);
    }

    /**
     * Component size in pixels, used to map mouse positions to bins.
     */
    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * The format affects only labels: it does not clear the bin cache, and search still matches
     * against toString.
     */
    @Override
    public void setFormat(CPFormat format) {
        this.format = format;
    }

    /**
     * One rubber band instance is created in the constructor and returned on every call.
     */
    public RubberBand getRubberBand() {
        return rubberBand;
    }
}
