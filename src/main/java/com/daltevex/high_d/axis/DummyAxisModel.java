/*
 * Stands in for an axis that has no data. Apart from getName and getButtonModel, every getter
 * returns a fixed zero, true, false or null. Every setter and listener method does nothing, so the
 * button model is the only state that changes.
 */
package com.daltevex.high_d.axis;

import com.daltevex.filter.MutableFilter;
import com.daltevex.format.CPFormat;
import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.molap.dataframe.DataFrameHelper;
import com.daltevex.molap.subset.OrdinalDimension;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.implementation.SimpleProperty;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SingleSelection;

import java.util.Iterator;

/**
 * An axis model that shows no values.
 */
public class DummyAxisModel implements AxisModel {

    private final String name;
    /**
     * This is the only mutable state; it starts false and, unlike the rest of the model, keeps
     * whatever is set on it.
     */
    private final MutableProperty<Boolean> buttonModel = new SimpleProperty<Boolean>(Boolean.FALSE);

    public DummyAxisModel(String name) {
        this.name = name;
    }

    @Override
    public MutableProperty<Boolean> getButtonModel() {
        return buttonModel;
    }

    public boolean isNumerical() {
        return false;
    }

    public String getName() {
        return name;
    }

    /**
     * Listeners are not stored, so none is ever notified.
     */
    public void addAxisListener(AxisListener axisListener) {

    }

    public void removeAxisListener(AxisListener axisListener) {

    }

    /**
     * Every row reads as zero, which matches a range of 0 to 0.
     */
    public Number getValue(Object key) {
        return 0;
    }

    @Override
    public Number getValue(int index, Object key) {
        return 0;
    }

    public Class getType() {
        return null;
    }

    public String getFormattedValue(Object rowKey) {
        return null;
    }

    public void setMinimum(double minimum) {

    }

    public void setMaximum(double maximum) {

    }

    public void setMinMax(double minimum, double maximum) {

    }

    /**
     * This returns null rather than an empty iterator, so callers must check before iterating.
     */
    public Iterator iterator() {
        return null;
    }

    public double getMinimum() {
        return 0;
    }

    public double getMaximum() {
        return 0;
    }

    @Override
    public boolean isDegenerate() {
        // Minimum and maximum are both 0, so the axis is always degenerate.
        return true;
    }

    public DataFrameHelper.ColumnStatistics getColumnStatistics() {
        return null;
    }

    public MutableBoundedInterval getInterval() {
        return null;
    }

    public int getRowCount() {
        return 0;
    }

    /**
     * The return is typed with the table Row class, because the class implements AxisModel raw,
     * without type arguments.
     */
    public com.daltevex.data.table.Row getRow(int index) {
        return null;
    }

    public Object getColumn() {
        // The column key is the Integer 0.
        return 0;
    }

    public SingleSelection<com.daltevex.data.table.Row> getProbing() {
        return null;
    }

    public Selection getSelection() {
        return null;
    }

    public MutableFilter<com.daltevex.data.table.Row> getFilter() {
        return null;
    }

    public String getFormattedMinimum() {
        return null;
    }

    public String getFormattedMaximum() {
        return null;
    }

    @Override
    public String getFormattedValue(int index, Object rowKey) {
        return null;
    }

    public String getFormattedFloorValue(double value) {
        return null;
    }

    @Override
    public String getFormattedCeilValue(double value) {
        return null;
    }

    @Override
    public Object getOriginalFloorValue(double value) {
        return null;
    }

    @Override
    public Object getOriginalCeilValue(double value) {
        return null;
    }

    @Override
    public OrdinalDimension getDimension() {
        return null;
    }

    @Override
    public CPFormat getFormat() {
        return null;
    }

    @Override
    public void setFormat(CPFormat format) {

    }
}
