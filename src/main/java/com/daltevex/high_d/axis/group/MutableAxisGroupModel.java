package com.daltevex.high_d.axis.group;

/**
 * An axis group whose members can be added and removed.
 */
public interface MutableAxisGroupModel<R, C> extends AxisGroupModel<R, C> {
}
