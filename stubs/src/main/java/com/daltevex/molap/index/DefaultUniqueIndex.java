/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.index;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultUniqueIndex<T> implements UniqueIndex<T> {
    private final List<T> keys;
    private final Map<Object, Integer> addresses = new HashMap<Object, Integer>();

    public DefaultUniqueIndex(T[] keys) {
        this(Arrays.asList(keys));
    }

    /**
     * The keys are copied, so the caller may change its list afterwards.
     */
    public DefaultUniqueIndex(List<T> keys) {
        this(keys, true);
    }

    public DefaultUniqueIndex(List<T> keys, boolean copy) {
        this.keys = copy ? new ArrayList<T>(keys) : keys;
        for (int i = 0; i < this.keys.size(); i++) {
            addresses.put(this.keys.get(i), i);
        }
    }

    public int getSize() {
        return keys.size();
    }

    public T getKey(int address) {
        return keys.get(address);
    }

    public int getAddress(Object key) {
        Integer address = addresses.get(key);
        return address != null ? address : -1;
    }

    public boolean contains(Object key) {
        return addresses.containsKey(key);
    }

    public Iterator<T> iterator() {
        return Collections.unmodifiableList(keys).iterator();
    }
}
