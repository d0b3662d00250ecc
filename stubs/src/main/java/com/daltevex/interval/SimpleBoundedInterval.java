/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.interval;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The extent may run from minus to plus the span of the bounds, as the bounds change, until other
 * limits are set.
 * A change of start or end fires an interval event; a change of the bounds or extent limits
 * fires a bounded interval event. Nothing fires when nothing changed.
 */
public class SimpleBoundedInterval implements MutableBoundedInterval {
    private final List<IntervalListener> intervalListeners = new CopyOnWriteArrayList<IntervalListener>();
    private final List<BoundedIntervalListener> boundedListeners = new CopyOnWriteArrayList<BoundedIntervalListener>();
    private double start;
    private double extent;
    private double minimum;
    private double maximum;
    private double minimumExtent = Double.NaN;
    private double maximumExtent = Double.NaN;

    public SimpleBoundedInterval(double start, double extent, double minimum, double maximum) {
        this.start = start;
        this.extent = extent;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return start + extent;
    }

    public double getExtent() {
        return extent;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public double getMaximumExtent() {
        return Double.isNaN(maximumExtent) ? Math.abs(maximum - minimum) : maximumExtent;
    }

    private double getMinimumExtent() {
        return Double.isNaN(minimumExtent) ? -Math.abs(maximum - minimum) : minimumExtent;
    }

    public boolean isFullRange() {
        return getStart() == minimum && getEnd() == maximum;
    }

    public boolean isInvertedScale() {
        return minimum > maximum;
    }

    public boolean isDegenerate() {
        return minimum == maximum;
    }

    public void setValue(double start, double extent) {
        extent = Math.max(getMinimumExtent(), Math.min(getMaximumExtent(), extent));
        double oldStart = getStart();
        double oldEnd = getEnd();
        if (start != this.start || extent != this.extent) {
            this.start = start;
            this.extent = extent;
            if (oldStart != getStart() || oldEnd != getEnd()) {
                IntervalEvent event = new IntervalEvent(oldStart, oldEnd, getStart(), getEnd());
                for (IntervalListener listener : intervalListeners) {
                    listener.intervalChanged(event);
                }
            }
        }
    }

    public void setMinMax(double minimum, double maximum) {
        if (minimum != this.minimum || maximum != this.maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
            fireBounded();
        }
    }

    public void setMinimumExtent(double minimumExtent) {
        if (minimumExtent != this.minimumExtent) {
            this.minimumExtent = minimumExtent;
            fireBounded();
        }
    }

    public void setMaximumExtent(double maximumExtent) {
        if (maximumExtent != this.maximumExtent) {
            this.maximumExtent = maximumExtent;
            fireBounded();
        }
    }

    private void fireBounded() {
        BoundedIntervalEvent event = new BoundedIntervalEvent();
        for (BoundedIntervalListener listener : boundedListeners) {
            listener.boundedIntervalChanged(event);
        }
    }

    public void addIntervalListener(IntervalListener listener) {
        intervalListeners.add(listener);
    }

    public void addBoundedIntervalListener(BoundedIntervalListener listener) {
        boundedListeners.add(listener);
    }

    public void removeBoundedIntervalListener(BoundedIntervalListener listener) {
        boundedListeners.remove(listener);
    }
}
