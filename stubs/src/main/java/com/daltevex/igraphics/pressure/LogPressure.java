/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics.pressure;

/**
 * Position = log(1 + count) / log(256), at most 1.
 */
public class LogPressure implements Pressure {
    public double transform(double value) {
        return Math.max(0, Math.min(1, Math.log1p(value) / Math.log(256)));
    }
}
