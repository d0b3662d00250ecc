/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.transform;

import com.daltevex.interval.MutableBoundedInterval;

/**
 * Keeps other transforms' ranges in step with the given ones. Nothing in this project creates
 * one.
 */
public interface RangesScreenTransformCoordinator {
    void setRanges(MutableBoundedInterval x, MutableBoundedInterval y);
}
