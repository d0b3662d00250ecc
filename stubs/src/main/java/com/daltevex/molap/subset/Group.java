/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

/**
 * The value of a reducer per bin of a dimension, over its active rows, and the largest and summed
 * values over all rows and over the active ones.
 */
public interface Group<R, Bin> {
    double getValue(Bin bin);

    double getMaxValue();

    double getActiveMaxValue();

    double getSumValue();

    double getActiveSumValue();
}
