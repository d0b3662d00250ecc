/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.slider;

import com.daltevex.interval.BoundedIntervalEvent;
import com.daltevex.interval.BoundedIntervalListener;
import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.MutableBoundedInterval;

/**
 * A range slider over an interval: the thumbs are its start and end.
 */
public class BoundedIntervalRangeSliderAdapter implements RangeSliderModel {
    private final MutableBoundedInterval interval;

    public BoundedIntervalRangeSliderAdapter(MutableBoundedInterval interval) {
        this.interval = interval;
    }

    public double getMinimum() {
        return interval.getMinimum();
    }

    public double getMaximum() {
        return interval.getMaximum();
    }

    public double getStart() {
        return interval.getStart();
    }

    public double getEnd() {
        return interval.getEnd();
    }

    public void setStartEnd(double start, double end) {
        interval.setValue(start, end - start);
    }

    public void addRangeSliderListener(final RangeSliderListener listener) {
        interval.addIntervalListener(new IntervalListener() {
            public void intervalChanged(IntervalEvent event) {
                listener.rangeSliderChanged();
            }
        });
        interval.addBoundedIntervalListener(new BoundedIntervalListener() {
            public void boundedIntervalChanged(BoundedIntervalEvent event) {
                listener.rangeSliderChanged();
            }
        });
    }
}
