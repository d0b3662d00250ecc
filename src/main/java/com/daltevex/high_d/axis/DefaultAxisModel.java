/*
 * Presents one numeric column of a data frame as an axis. The constructor takes the column's
 * series from the main frame and, when given, from an annotated frame. It then scans the main
 * series to set min, max and a bounded interval, and forwards the interval's changes to
 * fireAxisChanged. Value lookups, formatting and the range setters all work on this shared series
 * array and the min/max fields. Each range setter pushes the new bounds into the interval before
 * it notifies. Probing, selection, filter and the ordinal dimension are kept as passed and handed
 * out unchanged.
 */
package com.daltevex.high_d.axis;

import com.daltevex.filter.MutableFilter;
import com.daltevex.interval.BoundedIntervalEvent;
import com.daltevex.interval.BoundedIntervalListener;
import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameHelper;
import com.daltevex.molap.series.Series;
import com.daltevex.molap.subset.OrdinalDimension;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.implementation.SimpleProperty;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SingleSelection;

import java.text.NumberFormat;
import java.util.Iterator;

public class DefaultAxisModel<Row, C> extends AbstractAxisModel<Row, C> {
    protected final DataFrame<Row, C, ?> dataFrame;
    protected final C column;
    /**
     * Index 0 is the main frame's column and index 1 is the annotated frame's column, or null when
     * no annotated frame is given; any other index passed to the getters throws
     * ArrayIndexOutOfBoundsException.
     */
    protected final Series[] series;
    protected final OrdinalDimension dimension;

    private final SingleSelection<Row> probing;
    private final Selection<Row> selection;
    private final MutableFilter<Row> filter;

    private final MutableBoundedInterval interval;
    private final MutableProperty<Boolean> buttonModel = new SimpleProperty<>(Boolean.FALSE);

    /**
     * These start at the opposite extremes so that any real value replaces them;
     * createBoundedInterval overwrites both during construction.
     */
    protected double min = Double.MAX_VALUE;
    protected double max = -Double.MAX_VALUE;

    public DefaultAxisModel(DataFrame<Row, C, ?> dataFrame, DataFrame<?, C, ?> annotatedFrame, SubsetDataFrame<Row, C, ?> subsetDataFrame, C column,
                            SingleSelection<Row> probing, Selection<Row> selection, MutableFilter<Row> filter) {
        this.dataFrame = dataFrame;
        this.column = column;
        // This is null when no subset frame is given, and getDimension then returns null.
        dimension = subsetDataFrame != null ? subsetDataFrame.getOrdinalDimension(column) : null;
        series = new Series[2];
        series[0] = dataFrame.getColumn(column);
        series[1] = annotatedFrame != null ? annotatedFrame.getColumn(column) : null;
        // These checks run only with assertions enabled; otherwise a missing main column leaves
        // series[0] null, and the first lookup throws NullPointerException.
        assert series[0] != null : "Column " + column + " could not be found";
        assert annotatedFrame == null || series[1] != null : "Annotated column " + column + " could not be found";
        this.probing = probing;
        this.selection = selection;
        this.filter = filter;

        // The interval is built before the listeners are attached, so building it notifies nobody.
        // It is built through getValue, so a subclass override of getValue is already in use here,
        // before the subclass constructor body runs.
        interval = createBoundedInterval();
        // Changes to the bounds and changes to the interval both reach axis listeners through
        // fireAxisChanged.
        interval.addBoundedIntervalListener(new BoundedIntervalListener() {
            public void boundedIntervalChanged(BoundedIntervalEvent event) {
                fireAxisChanged();
            }
        });
        interval.addIntervalListener(new IntervalListener() {
            public void intervalChanged(IntervalEvent event) {
                fireAxisChanged();
            }
        });
        registerInterval(interval);
    }

    /**
     * Scans every row once and skips null values. If no value is non-null, lowest stays
     * Double.MAX_VALUE and highest stays -Double.MAX_VALUE, so highest - lowest overflows to
     * negative infinity.
     */
    protected MutableBoundedInterval createBoundedInterval() {
        double lowest = Double.MAX_VALUE;
        double highest = -Double.MAX_VALUE;
        for (Row row : dataFrame.rows()) {
            Number number = getValue(row);
            if (number != null) {
                double v = number.doubleValue();
                if (v < lowest) {
                    lowest = v;
                }
                if (v > highest) {
                    highest = v;
                }
            }
        }
        min = lowest;
        max = highest;
        // For values from 2 to 10 the interval is built from 2, 8, 2 and 10, and its minimum
        // extent is set to -8.
        MutableBoundedInterval interval = new SimpleBoundedInterval(lowest, highest - lowest, lowest, highest);
        interval.setMinimumExtent(-(highest - lowest));
        return interval;
    }

    @Override
    public MutableProperty<Boolean> getButtonModel() {
        return buttonModel;
    }

    public boolean isNumerical() {
        return true;
    }

    public String getName() {
        return dataFrame.getColumnName(column);
    }

    public Class getType() {
        return dataFrame.getColumnClass(column);
    }

    public C getColumn() {
        return column;
    }

    public Iterator<Row> iterator() {
        return dataFrame.rows().iterator();
    }

    public Number getValue(Row row) {
        // This throws ClassCastException if the main column holds values that are not Numbers;
        // GenericAxisModel overrides it for such columns.
        return (Number) series[0].get(row);
    }

    @Override
    public Number getValue(int index, Row rowKey) {
        Series columnData = series[index];
        if (columnData != null) {
            return (Number) columnData.get(rowKey);
        } else {
            return null;
        }
    }

    @Override
    public String getFormattedMinimum() {
        // This uses the default-locale number format and ignores getFormat, unlike
        // getFormattedValue.
        return NumberFormat.getNumberInstance().format(getMinimum());
    }

    @Override
    public String getFormattedMaximum() {
        return NumberFormat.getNumberInstance().format(getMaximum());
    }

    @Override
    public String getFormattedValue(Row rowKey) {
        return getFormattedValue(0, rowKey);
    }

    @Override
    public String getFormattedValue(int index, Row rowKey) {
        // Like getValue, index 1 with no annotated frame gives null.
        Object value = series[index] != null ? series[index].get(rowKey) : null;
        if (value != null) {
            if (value instanceof Number) {
                // A configured format takes precedence; without one the number's own toString is
                // used, for example 3.0 for a Double.
                if (getFormat() != null) {
                    return getFormat().format(value, true);
                } else {
                    return value.toString();
                }
            } else {
                return value.toString();
            }
        } else {
            return null;
        }
    }

    public String getFormattedValue(double oValue) {
        if (getFormat() != null) {
            return getFormat().format(oValue, true);
        } else {
            // Without a configured format, this falls back to the default-locale number format.
            return NumberFormat.getNumberInstance().format(oValue);
        }
    }

    @Override
    public Object getOriginalFloorValue(double value) {
        // A numeric axis has no categories, so the position is returned as it is, boxed as a
        // Double.
        return value;
    }

    @Override
    public Object getOriginalCeilValue(double value) {
        return value;
    }

    @Override
    public double getMinimum() {
        return min;
    }

    @Override
    public double getMaximum() {
        return max;
    }

    @Override
    public boolean isDegenerate() {
        // This is an exact equality test. After construction it is true when every non-null value
        // is the same, and false when no value is non-null, because min and max then keep their
        // opposite extremes.
        return max == min;
    }

    @Override
    public void setMinimum(double min) {
        // Only an actual change updates the interval and notifies. The minimum extent becomes the
        // negated span, for example -10 for 0 to 10, and the maximum extent is left as it was.
        if (this.min != min) {
            this.min = min;
            interval.setMinMax(min, max);
            interval.setMinimumExtent(-(max - min));
            fireAxisChanged();
        }
    }

    @Override
    public void setMaximum(double max) {
        if (this.max != max) {
            this.max = max;
            interval.setMinMax(min, max);
            interval.setMinimumExtent(-(max - min));
            fireAxisChanged();
        }
    }

    @Override
    public void setMinMax(double min, double max) {
        // Unlike the single setters, this sets both extents from the direction of the range. For 0
        // to 10 the extents become 0 and 10; for a reversed 10 to 0 they become -10 and 0.
        if (this.max != max || this.min != min) {
            this.min = min;
            this.max = max;
            interval.setMinMax(min, max);
            interval.setMinimumExtent(max >= min ? 0.0 : max - min);
            interval.setMaximumExtent(max >= min ? max - min : 0.0);
            fireAxisChanged();
        }
    }

    @Override
    public DataFrameHelper.ColumnStatistics getColumnStatistics() {
        return DataFrameHelper.getColumnStatistics(dataFrame, column);
    }

    @Override
    public int getRowCount() {
        return dataFrame.getRowCount();
    }

    @Override
    public Row getRow(int index) {
        // The index is a row position in the data frame, not a row key.
        return dataFrame.getRowKey(index);
    }

    @Override
    public MutableBoundedInterval getInterval() {
        return interval;
    }

    @Override
    public SingleSelection<Row> getProbing() {
        return probing;
    }

    @Override
    public Selection<Row> getSelection() {
        return selection;
    }

    @Override
    public MutableFilter<Row> getFilter() {
        return filter;
    }

    @Override
    public OrdinalDimension getDimension() {
        return dimension;
    }

    @Override
    public String toString() {
        return "DefaultAxisModel{" +
                "name=" + getName() +
                '}';
    }

}
