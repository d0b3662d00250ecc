/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

/**
 * Bins of equal width over the range of the given sorted values, as many as Sturges' rule gives
 * for their count; the maximum falls into the last bin.
 */
public class GenedataDistributionStrategy implements DistributionDimension.DistributionStrategy {
    private final int bins;
    private final double minimum;
    private final double width;

    public GenedataDistributionStrategy(Number[] sortedValues, int count) {
        this.bins = count > 0 ? (int) Math.ceil(Math.log(count) / Math.log(2)) + 1 : 1;
        this.minimum = count > 0 ? sortedValues[0].doubleValue() : 0;
        double maximum = count > 0 ? sortedValues[count - 1].doubleValue() : 0;
        this.width = maximum > minimum ? (maximum - minimum) / bins : 1;
    }

    public int getBinCount() {
        return bins;
    }

    public double getBinStart(int bin) {
        return minimum + bin * width;
    }

    public double getBinEnd(int bin) {
        return getBinStart(bin + 1);
    }

    public boolean isBinnable(Number value) {
        return value != null && !Double.isNaN(value.doubleValue());
    }

    public Object valueToBin(Number value) {
        return Math.max(0, Math.min(bins - 1, (int) Math.floor((value.doubleValue() - minimum) / width)));
    }
}
