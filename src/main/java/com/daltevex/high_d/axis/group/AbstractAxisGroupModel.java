/*
 * Keeps the axis listeners of a group and calls each one's axisChanged, in registration order,
 * whenever code in the same package runs fireAxisChanged.
 */
package com.daltevex.high_d.axis.group;

import com.daltevex.high_d.axis.AxisListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAxisGroupModel<R, C> implements AxisGroupModel<R, C> {
    /**
     * A plain list, so a listener registered twice is called twice, and one removeAxisListener
     * call drops only one of its registrations.
     */
    private final List<AxisListener> listeners = new ArrayList<>();

    public void addAxisListener(final AxisListener listener) {
        listeners.add(listener);
    }

    public void removeAxisListener(final AxisListener listener) {
        listeners.remove(listener);
    }

    void fireAxisChanged() {
        for (AxisListener l : listeners) {
            l.axisChanged();
        }
    }
}
