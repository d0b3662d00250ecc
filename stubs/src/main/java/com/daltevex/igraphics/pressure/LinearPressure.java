/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics.pressure;

/**
 * Position = count / 16, at most 1.
 */
public class LinearPressure implements Pressure {
    public double transform(double value) {
        return Math.max(0, Math.min(1, value / 16));
    }
}
