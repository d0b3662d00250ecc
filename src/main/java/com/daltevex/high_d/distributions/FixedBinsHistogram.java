package com.daltevex.high_d.distributions;

import com.daltevex.filter.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts values into numberOfBins equal-width bins spanning minValue to maxValue, with separate
 * underflow and overflow tallies. Densities count every value added, but the active row lists keep
 * only rows the filter lets through, so an active density never exceeds the plain density of its
 * bin.
 */
public class FixedBinsHistogram<R> implements Histogram<R> {
    private final int numberOfBins;
    private final double minValue, maxValue;
    private int maxDensity = 0;
    private int maxActiveDensity = 0;
    private final int[] densities;
    private int underflowBin = 0;
    private int overflowBin = 0;
    private final List<R>[] activeRows;
    private final List<R> underflowRows = new ArrayList<R>();
    private final List<R> overflowRows = new ArrayList<R>();
    private final Filter<R> filter;

    public FixedBinsHistogram(int numberOfBins, double minValue, double maxValue, Filter<R> filter) {
        this.numberOfBins = numberOfBins;
        this.minValue = minValue;
        this.maxValue = maxValue;
        densities = new int[this.numberOfBins];
        //noinspection unchecked
        activeRows = new List[this.numberOfBins];
        for (int i = 0; i < activeRows.length; i++) {
            activeRows[i] = new ArrayList<R>();
        }
        this.filter = filter;
    }

    public void addValue(R row, double value) {
        // With zero bins the value is dropped entirely, not even counted as underflow or overflow.
        if (numberOfBins <= 0) return;

        // A negative result is never used as an index: -1 means below minValue, -2 means above
        // maxValue.
        final int bin = getBin(value);
        if (bin < 0) {
            switch (bin) {
                case -2: // overflow
                    overflowBin++;
                    break;
                case -1: // underflow
                    underflowBin++;
                    break;
            }
        } else {
            densities[bin]++;
            if (densities[bin] > maxDensity) {
                maxDensity = densities[bin];
            }
        }

        // Check if the row is filtered out
        if (!filter.isFiltered(row)) {
            if (bin < 0) {
                switch (bin) {
                    case -2: // overflow
                        overflowRows.add(row);
                        break;
                    case -1: // underflow
                        underflowRows.add(row);
                        break;
                }
            } else {
                activeRows[bin].add(row);
                if (activeRows[bin].size() > maxActiveDensity) {
                    maxActiveDensity = activeRows[bin].size();
                }
            }
        }
    }

    @Override
    public int getActiveDensity(int bin) {
        return activeRows[bin].size();
    }

    @Override
    public R getActiveRowAtBin(int bin, int index) {
        return activeRows[bin].get(index);
    }

    /**
     * @param bin the bin index, in the range of 0 to (NumberOfBins - 1)
     * @return the density of the bin
     */
    @Override
    public int getDensity(int bin) {
        return densities[bin];
    }

    /**
     * @return the number of bins
     */
    @Override
    public int getNumberOfBins() {
        return numberOfBins;
    }

    /**
     * @return the minimum value
     */
    @Override
    public double getMinValue() {
        return minValue;
    }

    /**
     * @return the maximum value
     */
    @Override
    public double getMaxValue() {
        return maxValue;
    }

    /**
     * @return the minimum value of the bin
     */
    @Override
    public double getBinStartValue(int bin) {
        // Bin width is (maxValue - minValue) / numberOfBins; with range 0 to 10 and 5 bins the
        // width is 2, so bin 3 starts at 6.
        return bin * ((maxValue - minValue) / numberOfBins) + minValue;
    }

    /**
     * @return the maximum value of the bin
     */
    @Override
    public double getBinEndValue(int bin) {
        // Same width as the start value; with range 0 to 10 and 5 bins, bin 3 ends at 8, where bin
        // 4 starts.
        return (bin + 1) * ((maxValue - minValue) / numberOfBins) + minValue;
    }

    /**
     * @return the density of the active bin with largest count
     */
    @Override
    public int getMaxActiveDensity() {
        return maxActiveDensity;
    }

    /**
     * @return the density of the bin with the largest count
     */
    @Override
    public int getMaxDensity() {
        return maxDensity;
    }

    /**
     * @return the number of the count for the underflow bin
     */
    public int getUnderflowBin() {
        return underflowBin;
    }

    /**
     * @return the number of the count for the overflow bin
     */
    public int getOverflowBin() {
        return overflowBin;
    }

    /**
     * @param value the value
     * @return the bin index that the value belongs to. It returns -1 in case of underflow or -2 in case of overflow.
     */
    @Override
    public int getBin(double value) {
        // NaN fails every comparison below and casts to 0, so it lands in bin 0.
        if (value < minValue) {
            return -1;
        } else if (value > maxValue) {
            return -2;
        } else if (value == maxValue) {
            // The formula would give numberOfBins here (10 / 2 = 5 for range 0 to 10 with 5 bins),
            // one past the last bin, so the top edge is folded into the last bin.
            return numberOfBins - 1;
        } else if (value == minValue) {
            return 0;
        } else {
            // Truncation puts a shared edge in the upper bin: with width 2, 3.9 goes to bin 1 and
            // 4.0 to bin 2.
            return (int) ((value - minValue) / ((maxValue - minValue) / numberOfBins));
        }
    }

    @Override
    public String toString() {
        String s = "------\n" + getClass().getName() + "\n";
        s += "   Number of bins: " + numberOfBins + "\n";
        s += "   Min value:      " + minValue + "\n";
        s += "   Max value:      " + maxValue + "\n";
        s += "   Max count:      " + maxDensity + "\n";
        s += "   Underflow bin:  " + underflowBin + "\n";
        s += "   Overflow bin:   " + overflowBin + "\n";
        return s;
    }
}
