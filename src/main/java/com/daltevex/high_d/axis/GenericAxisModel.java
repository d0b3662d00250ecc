/*
 * Turns a column of categories into an axis by giving each distinct Comparable value of the main
 * series a position from 0 upward. computeValues builds the sorted list and the value-to-position
 * map on first use, and both values() and valueIndexMap() go through it. Value lookups return
 * positions from the map. Formatting and the floor and ceiling lookups clamp a position into range
 * and read the label back from the list. The range is fixed at 0 through the category count minus
 * one, whatever the inherited min and max fields hold.
 */
package com.daltevex.high_d.axis;

import com.daltevex.filter.MutableFilter;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.series.Series;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SingleSelection;
import com.daltevex.utils.UniversalComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Axis model for non-numerical data.
 */
public class GenericAxisModel<Row, C> extends DefaultAxisModel<Row, C> {

    /**
     * These fields have no initializers, so the cache filled while the superclass constructor
     * scans rows through getValue stays in place after construction.
     */
    private List<Object> values;
    private Map<Object, Integer> valueIndices;

    public GenericAxisModel(DataFrame<Row, C, ?> dataFrame, DataFrame<?, C, ?> annotatedFrame, SubsetDataFrame<Row, C, ?> subsetFrame, C column,
                            SingleSelection<Row> probing, Selection<Row> selection, MutableFilter<Row> filter) {
        super(dataFrame, annotatedFrame, subsetFrame, column, probing, selection, filter);
    }

    public boolean isNumerical() {
        return false;
    }

    public Number getValue(Row rowKey) {
        return getValue(0, rowKey);
    }

    @Override
    public Number getValue(int index, Row rowKey) {
        // A row's number is its category's position. Null values, non-Comparable values and values
        // missing from the cached map give null, as does a missing series.
        Map<Object, Integer> valueIndexMap = valueIndexMap();
        // Series 1 is looked up in the map built from series 0 only, so an annotated value that
        // never occurs in the main column gives null.
        Object value = series[index] != null ? series[index].get(rowKey) : null;
        assert valueIndexMap != null;
        return valueIndexMap.get(value);
    }

    @Override
    public double getMinimum() {
        return 0;
    }

    @Override
    public double getMaximum() {
        // With no categories this is -1, which is below the minimum of 0.
        return valueIndexMap().size() - 1;
    }

    @Override
    public String getFormattedMinimum() {
        List<Object> values = values();
        // The size check covers the empty case, where getMaximum would be -1.
        Object value = values.size() > 0 ? values.get(Math.max(0, (int)getMinimum())) : null;
        return value != null ? value.toString() : null;
    }

    @Override
    public String getFormattedMaximum() {
        List<Object> values = values();
        Object value = values.size() > 0 ? values.get(Math.min(valueIndexMap().size() - 1, (int)getMaximum())) : null;
        return value != null ? value.toString() : null;
    }

    @Override
    public String getFormattedValue(Row rowKey) {
        return getFormattedValue(0, rowKey);
    }

    @Override
    public String getFormattedValue(int index, Row rowKey) {
            Object value = series[index] != null ? series[index].get(rowKey) : null;
            // The raw category is shown through toString, and getFormat is ignored.
            return value != null ? value.toString() : null;
    }

    @Override
    public String getFormattedValue(double value) {
        // The value is clamped and then truncated: with five categories, 2.7 gives index 2 and 7.0
        // gives index 4.
        value = Math.min(Math.max(value, getMinimum()), getMaximum());
        Object label = values().size() > 0 ? values().get((int)value) : null;
        return label != null ? label.toString() : null;
    }

    @Override
    public Object getOriginalFloorValue(double oValue) {
        double value = Math.min(Math.max(oValue, getMinimum()), getMaximum());
        // For 2.3 the floor lookup gives the category at index 2, and the ceiling lookup in the
        // next method gives the one at index 3.
        return values().size() > 0 ? values().get((int)Math.floor(value)) : null;
    }

    @Override
    public Object getOriginalCeilValue(double oValue) {
        double value = Math.min(Math.max(oValue, getMinimum()), getMaximum());
        return values().size() > 0 ? values().get((int)Math.ceil(value)) : null;
    }

    private List<Object> values() {
        // The cache is built only while valueIndices is null, and nothing here resets it, so later
        // calls reuse the first scan.
        if (valueIndices == null) {
            computeValues();
        }
        return values;
    }

    private Map<Object, Integer> valueIndexMap() {
        if (valueIndices == null) {
            computeValues();
        }
        return valueIndices;
    }

    /**
     * Build a mapping for categories.
     */
    private void computeValues() {
        // Reverse order puts the value UniversalComparator ranks highest at index 0; values that
        // it compares as equal collapse into one entry.
        Set<Object> valueSet = new TreeSet<Object>(Collections.reverseOrder(new UniversalComparator()));
        for (Row row : dataFrame.rows()) {
            Series columnData = this.series[0];
            if (columnData != null) {
                Object o = columnData.get(row);
                if (o != null && o instanceof Comparable) {
                    valueSet.add(o);
                }
            }
        }
        values = new ArrayList<Object>(valueSet);
        valueIndices = new HashMap<Object, Integer>();
        int index = 0;
        for (Object value : values) {
            valueIndices.put(value, index);
            index++;
        }
    }
}
