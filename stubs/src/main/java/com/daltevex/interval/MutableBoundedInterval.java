/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.interval;

public interface MutableBoundedInterval extends BoundedInterval {
    /**
     * The extent is kept between the minimum and maximum extent.
     */
    void setValue(double start, double extent);

    void setMinMax(double minimum, double maximum);

    void setMinimumExtent(double minimumExtent);

    void setMaximumExtent(double maximumExtent);
}
