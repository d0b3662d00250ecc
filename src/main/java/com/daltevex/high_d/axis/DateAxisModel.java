/*
 * Numeric axis for a date column that treats each Date as its epoch milliseconds. The constructor
 * resolves the main series and the optional annotation series, then scans all rows for the value
 * range. It picks a date-time format if any date has a non-zero hour, minute or second, and a
 * date-only format otherwise. It then builds the bounded interval over that range and forwards
 * both kinds of interval change to axis listeners. Later range changes through the setters rewrite
 * the interval bounds and extents and notify listeners.
 */
package com.daltevex.high_d.axis;

import com.daltevex.crossplatform.CPFactory;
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

import java.util.Date;
import java.util.Iterator;

/**
 * Axis for date columns.
 */
public class DateAxisModel<Row, C> extends AbstractAxisModel<Row, C> {
    protected final DataFrame<Row, C, ?> dataFrame;
    protected final C column;
    /**
     * Slot 0 is the data frame column; slot 1 is the annotation frame column, or null when there
     * is no annotation frame.
     */
    protected final Series[] series;
    protected final OrdinalDimension dimension;
    private final SingleSelection<Row> probing;
    private final Selection<Row> selection;
    private final MutableFilter<Row> filter;
    private final MutableBoundedInterval interval;
    private final MutableProperty<Boolean> buttonModel = new SimpleProperty<Boolean>(Boolean.FALSE);
    /**
     * Sentinels so that the first real value replaces both; computeMinMax overwrites them before
     * the interval is built.
     */
    private double minimum = Double.MAX_VALUE;
    private double maximum = -Double.MAX_VALUE;

    public DateAxisModel(CPFactory factory, DataFrame<Row, C, ?> dataFrame, DataFrame<?, C, ?> annotationFrame, SubsetDataFrame<Row, C, ?> orderedDataFrame, C column, SingleSelection<Row> probing, Selection<Row> selection, MutableFilter<Row> filter) {
        this.dataFrame = dataFrame;
        this.column = column;
        // Null when no ordered subset is given.
        this.dimension = orderedDataFrame != null ? orderedDataFrame.getOrdinalDimension(column) : null;
        this.series = new Series[2];
        this.series[0] = dataFrame.getColumn(column);
        this.series[1] = annotationFrame != null ? annotationFrame.getColumn(column) : null;
        assert series[0] != null : "Column " + column + " could not be found";
        assert annotationFrame == null || series[1] != null : "Annotated column " + column + " could not be found";
        this.probing = probing;
        this.selection = selection;
        this.filter = filter;

        // Must run before the interval is created, because the interval's value, extent and bounds
        // come from minimum and maximum.
        computeMinMax();
        boolean hasTime = false;
        for (Object row : dataFrame.rows()) {
            Date date = (Date) series[0].get(row);
            // Uses the deprecated Date getters, which read fields in the default time zone.
            // Milliseconds are not checked, so a date at 00:00:00.500 still counts as date-only.
            if (date != null && (date.getHours() != 0 || date.getMinutes() != 0 || date.getSeconds() != 0)) {
                hasTime = true;
                break;
            }
        }

        if (hasTime) {
            setFormat(factory.getFormatFactory().createDateTimeFormat());
        }
        else {
            setFormat(factory.getFormatFactory().createDateFormat());
        }

        // The interval starts by covering the whole range. With dates spanning 1000 to 5000 ms it
        // gets value 1000, extent 4000, bounds 1000 and 5000, and a minimum extent of -4000.
        interval = new SimpleBoundedInterval(minimum, maximum - minimum, minimum, maximum);
        interval.setMinimumExtent(-(maximum - minimum));
        // Changes to either the bounds or the interval itself are forwarded as axis changes.
        interval.addBoundedIntervalListener(new BoundedIntervalListener() {
            @Override
            public void boundedIntervalChanged(BoundedIntervalEvent event) {
                fireAxisChanged();
            }
        });
        interval.addIntervalListener(new IntervalListener() {
            @Override
            public void intervalChanged(IntervalEvent event) {
                fireAxisChanged();
            }
        });
        registerInterval(interval);
    }

    @Override
    public MutableProperty<Boolean> getButtonModel() {
        return buttonModel;
    }

    @Override
    public boolean isNumerical() {
        return true;
    }

    @Override
    public String getName() {
        return dataFrame.getColumnName(column);
    }

    @Override
    public Class getType() {
        return dataFrame.getColumnClass(column);
    }

    @Override
    public C getColumn() {
        return column;
    }

    @Override
    public Iterator<Row> iterator() {
        return dataFrame.rows().iterator();
    }

    @Override
    public Number getValue(Row row) {
        // Returns a boxed Long of epoch milliseconds, or null for an empty cell; the cast assumes
        // the column holds Date values.
        Date date = (Date) series[0].get(row);
        if (date != null) {
            return date.getTime();
        }
        else {
            return null;
        }
    }

    @Override
    public Number getValue(int index, Row row) {
        // Index 0 reads the main series and index 1 the annotation series.
        Date date = (Date) series[index].get(row);
        if (date != null) {
            return date.getTime();
        }
        else {
            return null;
        }
    }

    @Override
    public String getFormattedMinimum() {
        return getFormat().format(getMinimum(), false);
    }

    @Override
    public String getFormattedMaximum() {
        return getFormat().format(getMaximum(), false);
    }

    @Override
    public String getFormattedValue(Row row) {
        return getFormattedValue(0, row);
    }

    @Override
    public String getFormattedValue(int index, Row row) {
        // Date cells use the format when one is set, numbers are read as epoch milliseconds and
        // formatted as a date, and any other type falls back to toString.
        Object value = series[index] != null ? series[index].get(row) : null;
        if (value != null) {
            if (value instanceof Date) {
                if (getFormat() != null) {
                    return getFormat().format(value, true);
                }
                else {
                    return value.toString();
                }
            }
            else if (value instanceof Number) {
                return getFormat().format(new Date(((Number) value).longValue()), false);
            }
            else {
                return value.toString();
            }
        }
        else {
            return null;
        }
    }

    @Override
    public String getFormattedValue(double value) {
        if (getFormat() != null) {
            // The axis position is cast to long, so 1500.9 is formatted as the instant 1500 ms
            // after the epoch.
            return getFormat().format(new Date((long) value), true);
        }
        else {
            return getFormat().format(new Date((long) value), false);
        }
    }

    @Override
    public Object getOriginalFloorValue(double value) {
        // Dates are continuous, so floor and ceil both return the position itself as a Double
        // without rounding.
        return value;
    }

    @Override
    public Object getOriginalCeilValue(double value) {
        return value;
    }

    @Override
    public double getMinimum() {
        return minimum;
    }

    @Override
    public double getMaximum() {
        return maximum;
    }

    @Override
    public boolean isDegenerate() {
        // With the computed range, this is true when there is at least one date and all non-null
        // dates share one instant; the setters can also make the bounds equal.
        return maximum == minimum;
    }

    @Override
    public void setMinimum(double minimum) {
        // Acts only on a real change. The minimum extent becomes the negated range, so raising the
        // minimum from 1000 to 2000 with a maximum of 5000 gives -3000; the maximum extent is left
        // as it was.
        if (this.minimum != minimum) {
            this.minimum = minimum;
            interval.setMinMax(minimum, maximum);
            interval.setMinimumExtent(-(maximum - minimum));
            fireAxisChanged();
        }
    }

    @Override
    public void setMaximum(double maximum) {
        if (this.maximum != maximum) {
            this.maximum = maximum;
            interval.setMinMax(minimum, maximum);
            interval.setMinimumExtent(-(maximum - minimum));
            fireAxisChanged();
        }
    }

    @Override
    public void setMinMax(double minimum, double maximum) {
        if (this.maximum != maximum || this.minimum != minimum) {
            this.minimum = minimum;
            this.maximum = maximum;
            interval.setMinMax(minimum, maximum);
            // The extents depend on the order of the bounds: setMinMax(10, 30) allows extents from
            // 0 to 20, while setMinMax(30, 10) allows -20 to 0.
            interval.setMinimumExtent(maximum >= minimum ? 0 : maximum - minimum);
            interval.setMaximumExtent(maximum >= minimum ? maximum - minimum : 0);
            fireAxisChanged();
        }
    }

    @Override
    public DataFrameHelper.ColumnStatistics getColumnStatistics() {
        // Recomputed from the data frame on every call.
        return DataFrameHelper.getColumnStatistics(dataFrame, column);
    }

    @Override
    public int getRowCount() {
        return dataFrame.getRowCount();
    }

    @Override
    public Row getRow(int rowIndex) {
        return dataFrame.getRowKey(rowIndex);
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

    private void computeMinMax() {
        // Scans every row's first-series value. With no non-null dates the sentinels remain, and
        // the interval built from them gets an infinite extent because maximum minus minimum
        // overflows.
        double minimum = Double.MAX_VALUE;
        double maximum = -Double.MAX_VALUE;

        for (Object row : dataFrame.rows()) {
            Number value = getValue((Row) row);
            if (value != null) {
                final double v = value.doubleValue();
                if (v < minimum) {
                    minimum = v;
                }
                if (v > maximum) {
                    maximum = v;
                }
            }
        }

        this.minimum = minimum;
        this.maximum = maximum;
    }

    @Override
    public String toString() {
        return "DefaultAxisModel{" +
                "name=" + getName() +
                '}';
    }
}
