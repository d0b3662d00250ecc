/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.filter;

import java.util.Collection;

public class FilterEvent<T> {
    private final Collection<T> affected;
    private final Collection<T> filtered;

    /**
     * @param affected the rows whose filtered state changed
     * @param filtered those of them that are filtered now
     */
    public FilterEvent(Collection<T> affected, Collection<T> filtered) {
        this.affected = affected;
        this.filtered = filtered;
    }

    public Collection<T> getAffected() {
        return affected;
    }

    public Collection<T> getFiltered() {
        return filtered;
    }
}
