/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.interval;

public class IntervalEvent {
    private final double oldStart;
    private final double oldEnd;
    private final double newStart;
    private final double newEnd;

    public IntervalEvent(double oldStart, double oldEnd, double newStart, double newEnd) {
        this.oldStart = oldStart;
        this.oldEnd = oldEnd;
        this.newStart = newStart;
        this.newEnd = newEnd;
    }

    public double getOldStart() {
        return oldStart;
    }

    public double getOldEnd() {
        return oldEnd;
    }

    public double getNewStart() {
        return newStart;
    }

    public double getNewEnd() {
        return newEnd;
    }
}
