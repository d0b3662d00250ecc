/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.interval;

/**
 * An interval [start, start + extent] between a minimum and a maximum. The extent may be
 * negative (end below start). A minimum above the maximum is an inverted scale.
 */
public interface BoundedInterval {
    double getStart();

    double getEnd();

    double getExtent();

    double getMinimum();

    double getMaximum();

    double getMaximumExtent();

    boolean isFullRange();

    boolean isInvertedScale();

    boolean isDegenerate();

    void addIntervalListener(IntervalListener listener);

    void addBoundedIntervalListener(BoundedIntervalListener listener);

    void removeBoundedIntervalListener(BoundedIntervalListener listener);
}
