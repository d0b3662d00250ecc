/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics.pressure;

/**
 * Maps how many shapes cover a pixel to a palette position from 0 to 1.
 */
public interface Pressure {
    double transform(double value);
}
