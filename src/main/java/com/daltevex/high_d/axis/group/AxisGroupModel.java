/*
 * Contract for a named group of axis models. It offers lookup by key, iteration over the axes, a
 * mutable visible order that decides which axes show and their sequence, and listeners for axis
 * changes.
 */
package com.daltevex.high_d.axis.group;

import com.daltevex.high_d.axis.AxisListener;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.order.MutableVisibleOrder;

public interface AxisGroupModel<R, C> {
    String getName();

    void add(AxisModel<R, C> axisModel);

    void remove(AxisModel<R, C> axisModel);

    AxisModel<R, C> getAxisModel(String columnKey);

    Iterable<AxisModel<R, C>> getAxisModels();

    MutableVisibleOrder<AxisModel<R, C>> getAxisOrder();

    int getVisibleAxisCount();

    void addAxisListener(final AxisListener listener);

    void removeAxisListener(final AxisListener listener);
}
