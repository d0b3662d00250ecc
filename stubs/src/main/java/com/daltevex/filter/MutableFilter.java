/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.filter;

import java.util.Collection;

/**
 * A filter shared by several sources: a row stays filtered while any source filters it.
 */
public interface MutableFilter<T> extends Filter<T> {
    boolean isFiltered(Object row, Object source);

    /**
     * True when a source other than the given one filters the row, as a crossfilter needs.
     */
    boolean isFilteredBesides(Object row, Object source);

    void setFiltered(T row, boolean filtered, Object source);

    void setFiltered(Collection<T> rows, boolean filtered, Object source);
}
