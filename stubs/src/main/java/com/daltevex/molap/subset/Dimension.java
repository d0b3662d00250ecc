/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

/**
 * One column of a subset frame, through which the rows can be filtered by their values.
 */
public interface Dimension {
    /**
     * Lifts this dimension's filter.
     */
    void filterAll();
}
