package com.daltevex.high_d.axis.hierarchy;

/**
 * Base for axis hierarchies.
 */
public abstract class AbstractAxisHierarchy<R, C> implements AxisHierarchy<R, C> {
}
