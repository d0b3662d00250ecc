/*
 * Presents another axis model under its own listener list. Every query and setter is passed
 * straight to the wrapped model, so bounds, interval, format and data are shared, and a change
 * made through either object is seen by both. The constructor subscribes a private listener to the
 * wrapped model, and each change that model reports is re-fired to this object's listeners.
 * Listeners added here are kept in this object's list and are not attached to the wrapped model.
 */
package com.daltevex.high_d.axis;

import com.daltevex.filter.MutableFilter;
import com.daltevex.format.CPFormat;
import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.molap.dataframe.DataFrameHelper;
import com.daltevex.molap.subset.OrdinalDimension;
import com.daltevex.properties.MutableProperty;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SingleSelection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClonedAxisModel<R, C> implements AxisModel<R, C> {
    /**
     * Wrapped model that holds all data and state.
     */
    private final AxisModel<R, C> model;
    private final List<AxisListener> listeners = new ArrayList<AxisListener>();

    /**
     * Registered on the wrapped model in the constructor; it forwards each change notification
     * through fireAxisChanged.
     */
    private final AxisListener axisListener = new AxisListener() {
        public void axisChanged() {
            fireAxisChanged();
        }
    };

    public ClonedAxisModel(AxisModel<R, C> model) {
        this.model = model;
        model.addAxisListener(axisListener);
    }

    public MutableProperty<Boolean> getButtonModel() {
        return model.getButtonModel();
    }

    public boolean isNumerical() {
        return model.isNumerical();
    }

    public String getName() {
        return model.getName();
    }

    public Number getValue(R row) {
        return model.getValue(row);
    }

    public Number getValue(int index, R row) {
        return model.getValue(index, row);
    }

    public double getMinimum() {
        return model.getMinimum();
    }

    public double getMaximum() {
        return model.getMaximum();
    }

    public boolean isDegenerate() {
        return model.isDegenerate();
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public R getRow(int rowIndex) {
        return model.getRow(rowIndex);
    }

    public SingleSelection<R> getProbing() {
        return model.getProbing();
    }

    public Selection<R> getSelection() {
        return model.getSelection();
    }

    public MutableFilter<R> getFilter() {
        return model.getFilter();
    }

    /**
     * Setters act on the wrapped model, so this object's listeners hear of the change only if the
     * wrapped model reports it.
     */
    public void setMinimum(double minimum) {
        model.setMinimum(minimum);
    }

    public void setMaximum(double maximum) {
        model.setMaximum(maximum);
    }

    public void setMinMax(double minimum, double maximum) {
        model.setMinMax(minimum, maximum);
    }

    public DataFrameHelper.ColumnStatistics getColumnStatistics() {
        return model.getColumnStatistics();
    }

    public MutableBoundedInterval getInterval() {
        return model.getInterval();
    }

    public Class getType() {
        return model.getType();
    }

    public C getColumn() {
        return model.getColumn();
    }

    public String getFormattedMinimum() {
        return model.getFormattedMinimum();
    }

    public String getFormattedMaximum() {
        return model.getFormattedMaximum();
    }

    public String getFormattedValue(R row) {
        return model.getFormattedValue(row);
    }

    public String getFormattedValue(int index, R row) {
        return model.getFormattedValue(index, row);
    }

    public String getFormattedFloorValue(double value) {
        return model.getFormattedFloorValue(value);
    }

    public String getFormattedCeilValue(double value) {
        return model.getFormattedCeilValue(value);
    }

    public OrdinalDimension getDimension() {
        return model.getDimension();
    }

    public Object getOriginalFloorValue(double value) {
        return model.getOriginalFloorValue(value);
    }

    public Object getOriginalCeilValue(double value) {
        return model.getOriginalCeilValue(value);
    }

    public CPFormat getFormat() {
        return model.getFormat();
    }

    /**
     * The format is stored in the wrapped model, so it is not separate for each wrapper.
     */
    public void setFormat(CPFormat format) {
        model.setFormat(format);
    }

    public Iterator<R> iterator() {
        return model.iterator();
    }

    /**
     * With assertions enabled, adding the same listener twice or removing one that was never added
     * fails; without them a duplicate is stored and notified twice.
     */
    public void addAxisListener(AxisListener listener) {
        assert !listeners.contains(listener);
        listeners.add(listener);
    }

    public void removeAxisListener(AxisListener listener) {
        assert listeners.contains(listener);
        listeners.remove(listener);
    }

    /**
     * Notifies listeners in the order they were added.
     */
    void fireAxisChanged() {
        for (AxisListener listener : listeners) {
            listener.axisChanged();
        }
    }
}
