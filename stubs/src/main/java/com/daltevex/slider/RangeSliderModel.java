/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.slider;

/**
 * The two thumbs of a range slider, start and end, between a minimum and a maximum.
 */
public interface RangeSliderModel {
    double getMinimum();

    double getMaximum();

    double getStart();

    double getEnd();

    void setStartEnd(double start, double end);

    void addRangeSliderListener(RangeSliderListener listener);
}
