/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.utils;

import java.util.Comparator;

/**
 * A total order over mixed values: numbers by value, other values of one class by their natural
 * order, values of different classes by class name. Null comes first.
 */
public class UniversalComparator implements Comparator<Object> {
    public int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        int byClass = a.getClass().getName().compareTo(b.getClass().getName());
        return byClass != 0 ? byClass : a.toString().compareTo(b.toString());
    }
}
