/*
 * Backs a parallel coordinates display with a data frame, a visual that holds probing, selection,
 * filter and coloring, and an axis hierarchy that groups the axes. Row count, row keys and the
 * column order come from the current frame, and the visual-related getters hand back the visual's
 * own parts. A listener on the frame, setDataFrame, setHidden and unhideAllAxis call
 * notifyListeners, while a filter listener clears probing and selection for rows that become
 * filtered. Axis ranges can be set from column statistics, merged into one common range, or have
 * their intervals reset to the full range, and one axis locations object is cached per axis group.
 */
package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.coloring.MutableColoring;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableFilter;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.hierarchy.AxisHierarchy;
import com.daltevex.high_d.axis.hierarchy.DefaultAxisHierarchy;
import com.daltevex.high_d.axis.locations.AxisLocations;
import com.daltevex.high_d.axis.locations.DefaultAxisLocations;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.dataframe.DataFrameHelper;
import com.daltevex.molap.dataframe.DataFrameListener;
import com.daltevex.order.MutableVisibleOrder;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.Property;
import com.daltevex.properties.implementation.SimpleProperties;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.visual.SimpleVisual;
import com.daltevex.visual.SimpleVisualObjects;
import com.daltevex.visual.Visual;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DefaultParallelCoordinatesModel<Color, Row, C> extends AbstractParallelCoordinatesModel<Color, Row, C> {

    private DataFrame<Row, C, ?> frame;
    private final Visual<Color, Row, C> visual;
    private final ParallelCoordinatesSettings settings;
    private final AxisHierarchy<Row, C> axisHierarchy;
    /**
     * Weak keys let an entry disappear once its axis group is no longer strongly referenced
     * elsewhere; getAxisLocations then builds a fresh one on the next request for that group.
     */
    private final Map<AxisGroupModel, AxisLocations> axisLocationsMap = new WeakHashMap<AxisGroupModel, AxisLocations>();

    private final MutableProperties properties = new SimpleProperties();
    /**
     * Shared by every axis locations object made in getAxisLocations; it starts at
     * Integer.MAX_VALUE.
     */
    private final Property<Integer> maxDimensions = properties.addProperty("maxDimensions", Integer.MAX_VALUE);

    public DefaultParallelCoordinatesModel(ColorMapFactory<Color> colorMapFactory, CPFactory cpFactory, DataFrame<Row, C, ?> frame) {
        // Builds a default visual over the frame, with visual objects and a color mapping made
        // from the given color map factory, then chains to the next constructor.
        this(cpFactory, frame, new SimpleVisual<Color, Row, C>(new SimpleVisualObjects(frame), new SimpleColorMapping<Color, Row, C>(colorMapFactory, frame)));
    }

    public DefaultParallelCoordinatesModel(CPFactory cpFactory, DataFrame<Row, C, ?> frame, final Visual<Color, Row, C> visual) {
        // Builds a default axis hierarchy over the frame that shares the visual's probing,
        // selection and filter, and pairs it with default settings.
        this(frame, visual, new DefaultAxisHierarchy<Row, C>(cpFactory, frame, null, null, visual.getProbing(), visual.getSelection(), visual.getFilter(), true, 10), new DefaultParallelCoordinatesSettings());
    }

    /**
     * Keeps the given parts as they are; the same visual supplies the probing, selection and
     * filter that the filter listener below works on.
     */
    public DefaultParallelCoordinatesModel(DataFrame<Row, C, ?> frame, final Visual<Color, Row, C> visual, AxisHierarchy<Row, C> axisHierarchy, ParallelCoordinatesSettings settings) {
        this.frame = frame;
        this.visual = visual;
        this.axisHierarchy = axisHierarchy;
        this.settings = settings;

        // Any change to the frame leads to notifyListeners().
        frame.addDataFrameListener(frameListener);

        // On every filter change, probing and selection are trimmed so that rows which are now
        // filtered are not left probed or selected.
        visual.getFilter().addFilterListener(new FilterListener<Row>() {
            @Override
            public void filterChanged(FilterEvent<Row> event) {
                final MutableSingleSelection<Row> probing = visual.getProbing();
                if (probing.isActive()) {
                    final Row selected = probing.getSelected();
                    // The probed row is released only if this event touched it and it is now
                    // filtered; a probed row that stays unfiltered keeps its probe.
                    if (event.getAffected().contains(selected) && visual.getFilter().isFiltered(selected)) {
                        probing.setSelected(selected, false);
                    }
                }
                final MutableSelection selection = visual.getSelection();
                if (selection.isActive()) {
                    // Every row the event reports as filtered is deselected in one call; this runs
                    // only while the selection is active.
                    selection.setSelected(event.getFiltered(), false);
                }
            }
        });
    }

    /**
     * Instance field initializers run before any constructor body, so this listener is already set
     * when the constructor registers it even though it is declared below.
     */
    private final DataFrameListener frameListener = new DataFrameListener() {
        @Override
        public void dataFrameChanged(DataFrameEvent event) {
            DefaultParallelCoordinatesModel.this.notifyListeners();
        }
    };

    /**
     * Replaces the frame that getObjectCount, getObject and getSelectedAxis read. The frame
     * listener moves to the new frame, and the listeners hear of the change.
     */
    public void setDataFrame(final DataFrame<Row, C, ?> frame) {
        // Removal has to use the old frame, so it must come before the field is reassigned.
        this.frame.removeDataFrameListener(frameListener);
        this.frame = frame;
        frame.addDataFrameListener(frameListener);
        notifyListeners();
    }

    @Override
    public int getObjectCount() {
        return frame.getRowCount();
    }

    @Override
    public Visual<Color, Row, C> getVisual() {
        return visual;
    }

    @Override
    public MutableSingleSelection<Row> getProbing() {
        return visual.getProbing();
    }

    @Override
    public MutableSelection<Row> getSelection() {
        return visual.getSelection();
    }

    @Override
    public MutableFilter<Row> getFilter() {
        return visual.getFilter();
    }

    @Override
    public MutableColorMapping<Color, Row, C> getColorMapping() {
        return visual.getColorMapping();
    }

    @Override
    public MutableColoring<Color, Row> getColoring() {
        return visual.getColoring();
    }

    @Override
    public Row getObject(int rowIndex) {
        // The index goes straight to the current frame's row key, so valid indexes run from 0 to
        // getObjectCount() - 1.
        return frame.getRowKey(rowIndex);
    }

    @Override
    public ParallelCoordinatesSettings getSettings() {
        return settings;
    }

    @Override
    public AxisHierarchy<Row, C> getAxisHierarchy() {
        return axisHierarchy;
    }

    @Override
    public Iterable<AxisModel> getSelectedAxis() {
        // Follows the frame's column order. An axis the hierarchy holds is included when its
        // button model holds true; asking the axis factory, not the hierarchy, adds no axis.
        final List<AxisModel> axis = new ArrayList<AxisModel>();
        for (C column : frame.columns()) {
            final AxisModel axisModel = getAxisHierarchy().getAxisFactory().getAxisModel(column);
            // Axes with no group in the hierarchy are skipped first; the button value is then cast
            // to Boolean and unboxed, so a null or non-Boolean value throws here.
            if (getAxisHierarchy().getAxisGroup(axisModel) != null && (Boolean) axisModel.getButtonModel().getValue()) {
                axis.add(axisModel);
            }
        }
        return axis;
    }

    @Override
    public boolean isHidden(final AxisModel axisModel) {
        // Hidden means not visible in the axis order of the group that holds the axis.
        final AxisGroupModel axisGroup = axisHierarchy.getAxisGroup(axisModel);
        return !axisGroup.getAxisOrder().isVisible(axisModel);
    }

    @Override
    public void setHidden(final AxisModel axisModel, boolean hidden) {
        final AxisGroupModel axisGroup = axisHierarchy.getAxisGroup(axisModel);
        // The flag is inverted for the order's visibility call, then listeners are told of the
        // change.
        axisGroup.getAxisOrder().setVisible(axisModel, !hidden);
        notifyListeners();
    }

    @Override
    public void unhideAllAxis() {
        // Walks the group hierarchy breadth-first and makes every axis of every group visible;
        // each setHidden call notifies listeners, and one more notification follows the loop.
        Iterator iterator = axisHierarchy.getAxisGroupHierarchy().breadthFirstIterator().iterator();
        while (iterator.hasNext()) {
            for(final AxisModel axisModel : (Iterable<AxisModel>) ((AxisGroupModel) iterator.next()).getAxisModels()) {
                setHidden(axisModel, false);
            }
        }

        notifyListeners();
    }

    @Override
    public AxisLocations getAxisLocations(AxisGroupModel axisGroupModel) {
        // Builds the locations for a group on first request from its axis order and the shared
        // maxDimensions property, then returns that same object on later calls.
        if (!axisLocationsMap.containsKey(axisGroupModel)) {
            final AxisLocations axisLocations = new DefaultAxisLocations(axisGroupModel.getAxisOrder(), maxDimensions);
            axisLocationsMap.put(axisGroupModel, axisLocations);
            return axisLocations;
        } else {
            return axisLocationsMap.get(axisGroupModel);
        }
    }

    @Override
    public void showAllNumerical() {
        // Only the root group's axis order is walked; any axis flagged numerical with a non-null
        // name is shown, the rest keep their state, and no listener is notified here.
        final MutableVisibleOrder axisOrder = getAxisHierarchy().getAxisGroupHierarchy().getRoot().getAxisOrder();
        for (final AxisModel axis : (Iterable<AxisModel>) axisOrder.iterableAll()) {
            if (axis.isNumerical() && axis.getName() != null) {
                axisOrder.show(axis);
            }
        }
    }

    @Override
    public void makeDataRange(Iterable<AxisModel<Row, C>> axisModels) {
        for (AxisModel axis : axisModels) {
            DataFrameHelper.ColumnStatistics statistics = axis.getColumnStatistics();
            // Both statistics bounds must be present; otherwise the axis gets NaN bounds, which
            // makeCommonRange then leaves out of its merge.
            if (statistics.getMin() != null && statistics.getMax() != null) {
                axis.setMinMax(statistics.getMin().doubleValue(), statistics.getMax().doubleValue());
            } else {
                axis.setMinMax(Double.NaN, Double.NaN);
            }
        }
    }

    @Override
    public void makeCommonRange(Iterable<AxisModel<Row, C>> axisModels) {
        // Finds the smallest minimum and largest maximum over axes whose bounds are non-null and
        // not NaN. For ranges 0 to 10 and -5 to 4 that gives -5 and 10, so each axis gets bounds
        // -5 to 10 and an interval starting at -5 with extent 15.
        Number lowest = null;
        Number highest = null;
        for (AxisModel axis : axisModels) {
            Number minimum = axis.getMinimum();
            Number maximum = axis.getMaximum();
            if (minimum != null && maximum != null) {
                double minimumValue = minimum.doubleValue();
                double maximumValue = maximum.doubleValue();
                if (!Double.isNaN(minimumValue) && !Double.isNaN(maximumValue)) {
                    if (lowest == null || lowest.doubleValue() > minimumValue) {
                        lowest = minimum;
                    }
                    if (highest == null || highest.doubleValue() < maximumValue) {
                        highest = maximum;
                    }
                }
            }
        }
        // If no axis had usable bounds nothing changes; otherwise every passed axis, including the
        // skipped ones, takes the common range. The iterable is walked a second time, so it must
        // support more than one pass.
        if (lowest != null && highest != null) {
            for (AxisModel axis : axisModels) {
                axis.setMinMax(lowest.doubleValue(), highest.doubleValue());
                axis.getInterval().setValue(lowest.doubleValue(), highest.doubleValue() - lowest.doubleValue());
            }
        }
    }

    @Override
    public void resetRanges(Iterable<AxisModel<Row, C>> axisModels) {
        for (AxisModel axis : axisModels) {
            // Sets the interval to the full range as a start plus an extent: bounds 2 to 7 give
            // start 2 and extent 5.
            axis.getInterval().setValue(axis.getMinimum(), axis.getMaximum() - axis.getMinimum());
        }
    }
}
