/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

/**
 * The numbers of a column in value ranges: bin i runs from getBinStartValue(i) to
 * getBinEndValue(i).
 */
public interface DistributionDimension<R, V, Bin> extends BinningDimension<R, Bin> {
    /**
     * How values fall into numbered bins.
     */
    interface DistributionStrategy {
        int getBinCount();

        double getBinStart(int bin);

        double getBinEnd(int bin);

        boolean isBinnable(Number value);

        Object valueToBin(Number value);
    }

    double getBinStartValue(Bin bin);

    double getBinEndValue(Bin bin);

    double getMinValue();

    double getMaxValue();

    /**
     * Bins the rows by this strategy instead of by their value in the column.
     */
    void setBinningStrategy(BinningStrategy<R, Bin> strategy);
}
