/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

/**
 * Bins of equal width: the range is cut into bins - 2 steps, the first bin starting at the
 * minimum; the last bins hold the maximum and beyond.
 */
public class FixedDistributionStrategy implements DistributionDimension.DistributionStrategy {
    private final int bins;
    private final double minimum;
    private final double width;

    public FixedDistributionStrategy(int bins, double minimum, double maximum) {
        this(bins, minimum, bins > 2 && maximum != minimum ? (maximum - minimum) / (bins - 2) : 1, true);
    }

    /**
     * Bins of the given width from the minimum on, the last also holding all beyond.
     */
    protected FixedDistributionStrategy(int bins, double minimum, double width, boolean byWidth) {
        this.bins = bins;
        this.minimum = minimum;
        this.width = width;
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
