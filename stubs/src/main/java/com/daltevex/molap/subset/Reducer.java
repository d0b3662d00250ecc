/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

import java.util.Collection;

/**
 * Reduces the rows of a bin to one value, such as their count or the sum of a column.
 */
public interface Reducer<R, V> {
    double reduce(Collection<R> rows);
}
