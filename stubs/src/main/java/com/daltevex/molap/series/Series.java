/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.series;

/**
 * Values by key: a column of a data frame by row key, or a row by column key.
 */
public interface Series<K, V> {
    V get(K key);
}
