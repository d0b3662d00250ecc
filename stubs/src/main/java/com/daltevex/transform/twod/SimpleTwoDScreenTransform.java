/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.transform.twod;

import com.daltevex.interval.BoundedIntervalEvent;
import com.daltevex.interval.BoundedIntervalListener;
import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.transform.ScreenTransformEvent;
import com.daltevex.transform.ScreenTransformListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Maps the window [start, start + extent] of each interval onto the screen less its margins, y
 * growing upwards. A change of either interval or of the size is reported.
 */
public class SimpleTwoDScreenTransform implements MutableTwoDScreenTransform {
    private final List<ScreenTransformListener> listeners = new CopyOnWriteArrayList<ScreenTransformListener>();
    private final Axis x;
    private final Axis y;

    public SimpleTwoDScreenTransform(MutableBoundedInterval x, MutableBoundedInterval y) {
        this.x = new Axis(x, false);
        this.y = new Axis(y, true);
    }

    public ScreenTransform getX() {
        return x;
    }

    public ScreenTransform getY() {
        return y;
    }

    public void setScreenSize(int width, int height) {
        x.size = width;
        y.size = height;
        fire();
    }

    public void addScreenTransformListener(ScreenTransformListener listener) {
        listeners.add(listener);
    }

    private void fire() {
        ScreenTransformEvent event = new ScreenTransformEvent();
        for (ScreenTransformListener listener : listeners) {
            listener.transformChanged(event);
        }
    }

    private class Axis implements ScreenTransform {
        private final MutableBoundedInterval interval;
        private final boolean flipped;
        private int size;
        private int margins;

        Axis(MutableBoundedInterval interval, boolean flipped) {
            this.interval = interval;
            this.flipped = flipped;
            interval.addBoundedIntervalListener(new BoundedIntervalListener() {
                public void boundedIntervalChanged(BoundedIntervalEvent event) {
                    fire();
                }
            });
            interval.addIntervalListener(new IntervalListener() {
                public void intervalChanged(IntervalEvent event) {
                    fire();
                }
            });
        }

        private double scale() {
            return (size - 2 * margins) / interval.getExtent();
        }

        public double screenToWorld(int screen) {
            double offset = flipped ? size - margins - screen : screen - margins;
            return interval.getStart() + offset / scale();
        }

        public int worldToScreen(double world) {
            double offset = (world - interval.getStart()) * scale();
            return (int) Math.round(flipped ? size - margins - offset : margins + offset);
        }

        public void setScreenMargins(int margins) {
            this.margins = margins;
            fire();
        }
    }
}
