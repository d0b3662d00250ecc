/*
 * Maps a categorical column onto a numeric axis by giving each distinct non-null Comparable value
 * of the first series a position in a sorted list, so that rows plot at integer indexes. The list
 * and its reverse map are built together on first use by getValues or getIndexes, then reused.
 * getValue turns a cell into its index, while the formatting and floor/ceil methods clamp an axis
 * position to the current bounds and turn it back into a category.
 */
package com.daltevex.high_d.axis;

import com.daltevex.filter.MutableFilter;
import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.series.Series;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SingleSelection;
import com.daltevex.utils.UniversalComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CategoricalAxisModel<Row, C> extends DefaultAxisModel<Row, C> {
    /**
     * Filled together by initValues: values holds the distinct categories in comparator order and
     * indexes maps each one back to its position, so indexes.get(values.get(i)) equals i.
     */
    private List<Object> values;
    private Map<Object, Integer> indexes;

    public CategoricalAxisModel(DataFrame<Row, C, ?> dataFrame, DataFrame<?, C, ?> annotationFrame, SubsetDataFrame<Row, C, ?> orderedDataFrame, C column, SingleSelection<Row> probing, Selection<Row> selection, MutableFilter<Row> filter) {
        super(dataFrame, annotationFrame, orderedDataFrame, column, probing, selection, filter);
    }

    @Override
    protected MutableBoundedInterval createBoundedInterval() {
        // The bounds run from the last index down to zero. With four categories min is 3 and max
        // is 0, so the interval gets value 3, extent -3, bounds 3 and 0, and a minimum extent of
        // -3; with no categories min is -1 and the extent becomes 1.
        min = getIndexes().size() - 1;
        max = 0;

        MutableBoundedInterval interval = new SimpleBoundedInterval(min, max - min, min, max);
        interval.setMinimumExtent(-(min - max));
        return interval;
    }

    @Override
    public boolean isNumerical() {
        return false;
    }

    @Override
    public Number getValue(Row row) {
        return getValue(0, row);
    }

    @Override
    public Number getValue(int index, Row row) {
        Map<Object, Integer> indexes = getIndexes();
        Series columnData = series[index];
        if (columnData != null) {
            Object value = columnData.get(row);
            assert indexes != null;
            // HashMap lookup gives null for null cells and non-Comparable cells. For series other
            // than the first it also gives null for values absent from the first series, because
            // only first-series values were indexed.
            return indexes.get(value);
        } else {
            return null;
        }
    }

    @Override
    public boolean isDegenerate() {
        return getIndexes().size() == 0;
    }

    @Override
    public String getFormattedMinimum() {
        List<Object> values = getValues();
        // The minimum is truncated to an int and raised to at least 0 before indexing;
        // getFormattedMaximum likewise caps the maximum at the last index.
        Object o = values.size() > 0 ? values.get(Math.max(0, (int) getMinimum())) : null;
        return o != null ? o.toString() : null;
    }

    @Override
    public String getFormattedMaximum() {
        List<Object> values = getValues();
        Object o = values.size() > 0 ? values.get(Math.min(getIndexes().size() - 1, (int) getMaximum())) : null;
        return o != null ? o.toString() : null;
    }

    @Override
    public String getFormattedValue(Row row) {
        return getFormattedValue(0, row);
    }

    @Override
    public String getFormattedValue(int index, Row row) {
        // Formats the raw cell value, not its index, so this also works for values that are
        // missing from the index. Like getValue, a missing series gives null.
        Object value = series[index] != null ? series[index].get(row) : null;
        return value != null ? value.toString() : null;
    }

    @Override
    public String getFormattedFloorValue(double value) {
        Object originalFloorValue = getOriginalFloorValue(value);
        return originalFloorValue != null ? originalFloorValue.toString() : null;
    }

    @Override
    public String getFormattedCeilValue(double value) {
        Object originalCeilValue = getOriginalCeilValue(value);
        return originalCeilValue != null ? originalCeilValue.toString() : null;
    }

    @Override
    public String getFormattedValue(double value) {
        // Clamps into the bounds; under an inverted scale the maximum is the lower end. With min 3
        // and max 0 inverted, 5.7 becomes 3 and -2 becomes 0. The int cast then truncates, so 1.9
        // picks index 1.
        double adjustedValue;
        if (!getInterval().isInvertedScale()) {
            adjustedValue = Math.min(Math.max(value, getMinimum()), getMaximum());
        }
        else {
            adjustedValue = Math.min(Math.max(value, getMaximum()), getMinimum());
        }

        List<Object> values = getValues();
        Object o = values.size() > 0 ? values.get((int) adjustedValue) : null;
        return o != null ? o.toString() : null;
    }

    @Override
    public Object getOriginalFloorValue(double value) {
        double adjustedValue;
        if (!getInterval().isInvertedScale()) {
            adjustedValue = Math.min(Math.max(value, getMinimum()), getMaximum());
        }
        else {
            adjustedValue = Math.min(Math.max(value, getMaximum()), getMinimum());
        }

        // Floor and ceil pick the two neighbouring categories around a position: 1.6 gives index 1
        // here and index 2 in getOriginalCeilValue.
        int index = (int) Math.floor(adjustedValue);
        return getValues().size() > 0 ? getValues().get(index) : null;
    }

    @Override
    public Object getOriginalCeilValue(double value) {
        double adjustedValue;
        if (!getInterval().isInvertedScale()) {
            adjustedValue = Math.min(Math.max(value, getMinimum()), getMaximum());
        }
        else {
            adjustedValue = Math.min(Math.max(value, getMaximum()), getMinimum());
        }

        int index = (int) Math.ceil(adjustedValue);
        return getValues().size() > 0 ? getValues().get(index) : null;
    }

    private List<Object> getValues() {
        // Both accessors test indexes, which initValues assigns after values, so values is never
        // read before it is built.
        if (indexes == null) {
            initValues();
        }
        return values;
    }

    private Map<Object, Integer> getIndexes() {
        if (indexes == null) {
            initValues();
        }
        return indexes;
    }

    /**
     * Scans every row of the first series only. A TreeSet with UniversalComparator sorts the
     * values and drops any that the comparator sees as equal. Nulls and non-Comparable values are
     * skipped and get no index. The result is kept and not rebuilt if the data later changes.
     */
    private void initValues() {
        Set values = new TreeSet(new UniversalComparator());
        for (Object row : dataFrame.rows()) {
            Series columnData = series[0];
            if (columnData != null) {
                Object value = columnData.get(row);
                if (value != null && value instanceof Comparable) {
                    values.add(value);
                }
            }
        }

        this.values = new ArrayList(values);

        indexes = new HashMap<Object, Integer>();
        // Positions follow list order: three distinct values map to 0, 1 and 2.
        int index = 0;
        for (Object value : this.values) {
            indexes.put(value, index);
            index++;
        }
    }
}
