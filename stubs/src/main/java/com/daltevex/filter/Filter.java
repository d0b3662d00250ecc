/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.filter;

/**
 * Rows hidden by a filter; iterating gives the filtered rows.
 */
public interface Filter<T> extends Iterable<T> {
    /**
     * True when any source filters the row.
     */
    boolean isFiltered(T row);

    void addFilterListener(FilterListener<T> listener);

    void removeFilterListener(FilterListener<T> listener);
}
