/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

import com.daltevex.selection.MutableSelection;

import java.util.Collection;
import java.util.List;

/**
 * The rows of a column in bins, with counts, and an exact filter: while it holds bins, the rows
 * of other bins are filtered. Active counts leave this dimension's own filter out, so a bin it
 * filters keeps its count.
 */
public interface BinningDimension<R, Bin> extends Dimension {
    interface BinningStrategy<R, Bin> {
        boolean isBinnable(R row);

        Bin rowToBin(R row);
    }

    List<Bin> getBins();

    /**
     * The bins that hold active rows.
     */
    List<Bin> getActiveBins();

    double getDensity(Bin bin);

    double getActiveDensity(Bin bin);

    double getSelectionDensity(Bin bin);

    double getMaxDensity();

    double getMaxActiveDensity();

    double getSumDensity();

    double getSumActiveDensity();

    MutableSelection<Bin> getFilterExact();

    /**
     * Keeps only the rows of this bin.
     */
    void filterExact(Bin bin);

    /**
     * The shared selection of rows, or null.
     */
    MutableSelection<R> getSelection();

    Collection<R> getRows(Bin bin);

    Group<R, Bin> getGroup(Reducer<R, Bin> reducer);

    void addDimensionListener(DimensionListener<R> listener);

    void addWeakDimensionListener(DimensionListener<R> listener);
}
