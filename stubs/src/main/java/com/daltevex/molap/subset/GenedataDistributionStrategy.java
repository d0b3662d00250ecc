/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

/**
 * Bins of equal width over the range of the given sorted values, as many as Sturges' rule gives
 * for their count; the maximum falls into the last bin.
 */
public class GenedataDistributionStrategy extends FixedDistributionStrategy {
    public GenedataDistributionStrategy(Number[] sortedValues, int count) {
        super(bins(count), count > 0 ? sortedValues[0].doubleValue() : 0, width(sortedValues, count), true);
    }

    private static int bins(int count) {
        return count > 0 ? (int) Math.ceil(Math.log(count) / Math.log(2)) + 1 : 1;
    }

    private static double width(Number[] sortedValues, int count) {
        double span = count > 0 ? sortedValues[count - 1].doubleValue() - sortedValues[0].doubleValue() : 0;
        return span > 0 ? span / bins(count) : 1;
    }
}
