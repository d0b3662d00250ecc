/* Stand-in for the unavailable framework library: a thin subclass of the curvesapi type, which does the work. */
package com.daltevex.igraphics.curve;

public interface Point extends com.graphbuilder.curve.Point {
    /**
     * Copies the coordinates into the array getLocation gives.
     */
    default void setLocation(double[] location) {
        System.arraycopy(location, 0, getLocation(), 0, location.length);
    }
}
