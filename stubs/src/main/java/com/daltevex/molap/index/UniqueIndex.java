/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.index;

/**
 * Keys at addresses 0 to size - 1; iterating gives the keys in address order.
 */
public interface UniqueIndex<T> extends Iterable<T> {
    int getSize();

    T getKey(int address);

    /**
     * -1 for a key the index does not hold.
     */
    int getAddress(Object key);

    boolean contains(Object key);
}
