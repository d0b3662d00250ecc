/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.slider;

public interface RangeSliderListener {
    void rangeSliderChanged();
}
