/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.coloring;

import com.daltevex.coloring.implementation.ColoringEvent;

public interface ColoringListener<R> {
    void coloringChanged(ColoringEvent<R> event);
}
