/*
 * Contract for an axis over one column: it iterates rows, maps each row to a Number, holds a
 * minimum, a maximum and a bounded interval, shares probing, selection and filter, notifies
 * AxisListeners and formats values. AbstractAxisModel builds the listener, format and
 * interval-to-filter parts on top of it.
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

/**
 * Interface for all axis models
 */
public interface AxisModel<Row, C> extends Iterable<Row> {

    /**
     * Values for the int type argument of the two-argument getValue and getFormattedValue.
     */
    int DATA = 0;
    int ANNOTATION = 1;

    /**
     * Model for the toggle button in the axis header view
     *
     * @return Button model
     */
    MutableProperty<Boolean> getButtonModel();

    boolean isNumerical();

    String getName();

    Number getValue(Row r);

    Number getValue(int type, Row r);

    double getMinimum();

    double getMaximum();

    boolean isDegenerate();

    int getRowCount();

    Row getRow(int row);

    SingleSelection<Row> getProbing();

    Selection<Row> getSelection();

    MutableFilter<Row> getFilter();

    void addAxisListener(AxisListener axisListener);

    void removeAxisListener(AxisListener axisListener);

    void setMinimum(double min);

    void setMaximum(double max);

    void setMinMax(double min, double max);

    DataFrameHelper.ColumnStatistics getColumnStatistics();

    MutableBoundedInterval getInterval();

    Class getType();

    C getColumn();

    String getFormattedMinimum();

    String getFormattedMaximum();

    String getFormattedValue(Row row);

    String getFormattedValue(int type, Row row);

    String getFormattedFloorValue(double value);

    String getFormattedCeilValue(double value);

    /**
     * AbstractAxisModel filters through this dimension when it is non-null and through getFilter
     * otherwise.
     */
    OrdinalDimension getDimension();

    /**
     * AbstractAxisModel passes the interval's upper end here, and the lower end to
     * getOriginalCeilValue, before calling filterRange.
     */
    Object getOriginalFloorValue(double value);

    Object getOriginalCeilValue(double value);

    CPFormat getFormat();

    void setFormat(CPFormat format);
}
