/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.interval;

public interface IntervalListener {
    void intervalChanged(IntervalEvent event);
}
