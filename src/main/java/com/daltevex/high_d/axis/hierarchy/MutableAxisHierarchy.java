package com.daltevex.high_d.axis.hierarchy;

/**
 * An axis hierarchy whose groups and members can be changed.
 */
public interface MutableAxisHierarchy<R, C> extends AxisHierarchy<R, C> {
}
