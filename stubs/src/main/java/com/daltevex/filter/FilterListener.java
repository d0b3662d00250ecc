/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.filter;

public interface FilterListener<T> {
    void filterChanged(FilterEvent<T> event);
}
