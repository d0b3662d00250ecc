/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

public interface DimensionListener<R> {
    /**
     * The counts of the bins changed.
     */
    void dimensionChanged(DimensionEvent<R> event);

    /**
     * The selection of rows changed.
     */
    void selectedCountChanged();
}
