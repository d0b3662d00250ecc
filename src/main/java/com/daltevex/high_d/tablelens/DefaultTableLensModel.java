/*
 * Gives a table lens the rows of a data frame in a sorted order, with filtered rows optionally
 * left out, plus the selection, filter, probe and coloring of a Visual. getSortedRows rebuilds its
 * cached list on demand, driven by two dirty flags: data changes and timer ticks mark the rows
 * dirty, which also marks the order dirty, while setOrder marks only the order dirty. Filter
 * changes, while filtered rows are hidden, and property changes restart a timer whose tick
 * invalidates the rows and fires fireTableLensChanged. Rows are ordered by the value of a chosen
 * axis, highest first, with rows lacking a value last and ties broken by the row or its data-frame
 * address.
 */
package com.daltevex.high_d.tablelens;

import com.daltevex.coloring.MutableColoring;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPTimer;
import com.daltevex.crossplatform.CPTimerListener;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableFilter;
import com.daltevex.high_d.axis.Alignment;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.group.DefaultAxisGroupModel;
import com.daltevex.high_d.axis.locations.AxisLocations;
import com.daltevex.high_d.axis.locations.DefaultAxisLocations;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.dataframe.DataFrameListener;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.Property;
import com.daltevex.properties.PropertyEvent;
import com.daltevex.properties.implementation.SimpleProperties;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.visual.SimpleVisual;
import com.daltevex.visual.SimpleVisualObjects;
import com.daltevex.visual.Visual;
import com.daltevex.visual.VisualObjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Default table lens model
 *
 */
public class DefaultTableLensModel<Color, Row, C> extends AbstractTableLensModel<Color, Row, C> implements VisualObjects<Row> {

    private final DataFrame<Row, C, ?> dataFrame;
    private final Visual<Color, Row, C> visual;
    private final AxisGroupModel<Row, C> axisGroupModel;
    private final AxisLocations axisLocations;
    /**
     * Axis the rows are sorted by. When it is null, rows are ordered only by their natural order
     * or their data-frame address.
     */
    private AxisModel order = null;
    /**
     * The last list built by getSortedRows. When only the order is dirty, this list is sorted
     * again in place instead of being rebuilt.
     */
    private List<Row> cachedRows = null;
    /**
     * Index over cachedRows; getObject, getIndex and getObjectCount all read it.
     */
    private UniqueIndex<Row> sortedRows = null;
    private RowComparator rowComparator;
    /**
     * invalidateRows sets both flags, so a new scan of the data frame is always followed by a
     * sort. orderDirty alone only sorts the existing list again.
     */
    private boolean rowsDirty = true;
    private boolean orderDirty = true;
    /**
     * Handed to the axis locations and set to Integer.MAX_VALUE by default.
     */
    private final Property<Integer> maxDimensions;
    /**
     * Not final because setShowFiltered puts the caller's property here; the filter listener and
     * getSortedRows always read the current one.
     */
    private MutableProperty<Boolean> showFiltered;
    private final MutableProperties properties;
    private final CPTimer timer;

    public DefaultTableLensModel(CPFactory cpFactory, final ColorMapFactory<Color> colorMapFactory, DataFrame<Row, C, ?> dataFrame) {
        // Builds a Visual over the data frame, with a color mapping from the given factory.
        this(cpFactory, dataFrame, new SimpleVisual<Color, Row, C>(new SimpleVisualObjects(dataFrame), new SimpleColorMapping<Color, Row, C>(colorMapFactory, dataFrame)));
    }

    public DefaultTableLensModel(CPFactory cpFactory, DataFrame<Row, C, ?> dataFrame, Visual<Color, Row, C> visual) {
        // Creates a root axis group that shares the visual's probe, selection and filter.
        this(cpFactory, dataFrame, visual, new DefaultAxisGroupModel(cpFactory, "Root", dataFrame, null, visual.getProbing(), visual.getSelection(), visual.getFilter()));
    }

    public DefaultTableLensModel(CPFactory cpFactory, DataFrame<Row, C, ?> dataFrame, Visual<Color, Row, C> visual, AxisGroupModel<Row, C> axisGroupModel) {
        this.properties = new SimpleProperties();

        this.maxDimensions = properties.addProperty("maxDimensions", Integer.MAX_VALUE);
        this.showFiltered = properties.addProperty("showFiltered", Boolean.TRUE);

        this.dataFrame = dataFrame;
        this.axisGroupModel = axisGroupModel;

        this.timer = cpFactory.createTimer(10);
        timer.addTimerListener(new CPTimerListener() {
            @Override
            public void timerTriggered() {
                // A tick marks the rows dirty and notifies listeners; the list itself is rebuilt
                // only when it is next read.
                invalidateRows();
                fireTableLensChanged();
            }
        });

        this.axisLocations = new DefaultAxisLocations<Row, C>(axisGroupModel.getAxisOrder(), maxDimensions);

        this.visual = visual;
        visual.getFilter().addFilterListener(new FilterListener<Row>() {
            @Override
            public void filterChanged(FilterEvent<Row> evt) {
                // While filtered rows are shown, a filter change leaves the row list unchanged, so
                // no rebuild is scheduled.
                if (!showFiltered.getValue()) {
                    timer.restart();
                }
            }
        });
        // A change of the maxDimensions or showFiltered value also schedules a rebuild through the
        // timer.
        properties.addPropertiesListener(new PropertiesListener<String>() {
            @Override
            public void propertyChanged(String key, PropertyEvent evt) {
                timer.restart();
            }
        });

        // order is still null here, so the first comparator uses only the natural row order or the
        // data-frame address.
        this.rowComparator = new RowComparator(order);

        dataFrame.addDataFrameListener(new DataFrameListener() {
            @Override
            public void dataFrameChanged(DataFrameEvent evt) {
                // Data changes mark the rows dirty and notify listeners at once, without going
                // through the timer.
                invalidateRows();
                fireTableLensChanged();
            }
        });

        invalidateRows();
    }

    private void invalidateRows() {
        rowsDirty = true;
        invalidateOrder();
    }

    private void invalidateOrder() {
        orderDirty = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized UniqueIndex<Row> getSortedRows() {
        // Example: after setOrder only orderDirty is true, so the previous cachedRows list is
        // sorted again and a new index is built without scanning the data frame.
        if (rowsDirty || orderDirty) {
            List<Row> rows;
            if (rowsDirty) {
                rows = new ArrayList<Row>();
                for (Row row : dataFrame.rows()) {
                    // Filtered rows are skipped only while showFiltered is false.
                    if (!showFiltered.getValue() && visual.getFilter().isFiltered(row)) {
                        continue;
                    }
                    rows.add(row);
                }
                rowsDirty = false;
            } else {
                rows = cachedRows;
            }
            if (orderDirty) {
                // Sorts in place; when the rows were not rebuilt, this reorders cachedRows itself.
                Collections.sort(rows, rowComparator);
                orderDirty = false;
            }

            cachedRows = rows;
            // A new index is built after every rebuild or sort, so callers holding the old index
            // keep the old order.
            sortedRows = new DefaultUniqueIndex<Row>(rows);
        }

        return sortedRows;
    }

    @Override
    public Visual<Color, Row, C> getVisual() {
        return visual;
    }

    @Override
    public int getObjectCount() {
        return getSortedRows().getSize();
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
    public Row getObject(int i) {
        return getSortedRows().getKey(i);
    }

    @Override
    public int getIndex(Row row) {
        return getSortedRows().getAddress(row);
    }

    @Override
    public int getAxisCount() {
        return axisGroupModel.getAxisOrder().size();
    }

    @Override
    public Iterable<AxisModel> getSelectedAxis() {
        // Always a new, empty list.
        return new ArrayList<AxisModel>();
    }

    @Override
    public Double getLocation(AxisModel axisModel) {
        // Locations are read and written with left alignment only.
        return axisLocations.getLocation(Alignment.Left, axisModel);
    }

    @Override
    public AxisGroupModel getAxisGroupModel() {
        return axisGroupModel;
    }

    @Override
    public void setLocation(AxisModel axisModel, double location) {
        axisLocations.setLocation(Alignment.Left, axisModel, location);
        fireTableLensChanged();
    }

    @Override
    public Property<Boolean> getShowFiltered() {
        return showFiltered;
    }

    @Override
    public void setShowFiltered(MutableProperty<Boolean> property) {
        // Both the field and the property set get the new object, so getSortedRows and the
        // properties listener work with the same property.
        this.showFiltered = property;
        properties.replaceProperty("showFiltered", property);
    }

    /**
     * This method can be used to order (sort) rows in the table lens display.
     *
     * @param axisModel the axisModel to order the rows by, null for no order
     */
    @Override
    public void setOrder(AxisModel axisModel) {
        // Compares references, so setting the same axis again neither invalidates the order nor
        // fires an event.
        if (order != axisModel) {
            order = axisModel;
            rowComparator = new RowComparator(order);
            invalidateOrder();
            fireTableLensChanged();
        }
    }

    /**
     * Orders rows by the value of the given axis, highest first. Rows without a value come after
     * rows with one, and ties fall back to the row's natural order or, failing that, to data-frame
     * addresses.
     */
    private class RowComparator implements Comparator<Row> {

        private final AxisModel axisModel;

        public RowComparator(AxisModel axisModel) {
            this.axisModel = axisModel;
        }

        @Override
        public int compare(Row row, Row row2) {
            if (axisModel != null) {
                Number value1 = axisModel.getValue(row);
                if (value1 != null) {
                    Number value2 = axisModel.getValue(row2);
                    if (value2 != null) {
                        // Example: values 5.0 and 3.0 give compare = 1, which is negated to -1, so
                        // the row with 5.0 sorts first.
                        int compare = Double.compare(value1.doubleValue(), value2.doubleValue());
                        if (compare == 0) {
                            // For equal values, a row that is Comparable decides the order itself;
                            // otherwise the data-frame addresses decide.
                            if (row instanceof Comparable) {
                                return ((Comparable<Row>) row).compareTo(row2);
                            } else {
                                return Integer.compare(dataFrame.getRowAddress(row), dataFrame.getRowAddress(row2));
                            }
                        } else {
                            return -compare;
                        }
                    } else {
                        // A row with a value sorts before a row without one.
                        return -1;
                    }
                } else {
                    Number value2 = axisModel.getValue(row2);
                    if (value2 != null) {
                        // A row without a value sorts after a row that has one.
                        return 1;
                    } else {
                        if (row instanceof Comparable) {
                            return ((Comparable<Row>) row).compareTo(row2);
                        } else {
                            return Integer.compare(dataFrame.getRowAddress(row), dataFrame.getRowAddress(row2));
                        }
                    }
                }
            } else {
                if (row instanceof Comparable) {
                    return ((Comparable<Row>) row).compareTo(row2);
                } else {
                    return Integer.compare(dataFrame.getRowAddress(row), dataFrame.getRowAddress(row2));
                }
            }
        }
    }

}
