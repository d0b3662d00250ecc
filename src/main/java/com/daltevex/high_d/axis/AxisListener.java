package com.daltevex.high_d.axis;

/**
 * Told when an axis, or any axis of a group, changes.
 */
public interface AxisListener {
    void axisChanged();
}
