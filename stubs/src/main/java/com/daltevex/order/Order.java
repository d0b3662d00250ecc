/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.order;

/**
 * An ordered set of elements; iterating gives the visible ones in order.
 */
public interface Order<T> extends Iterable<T> {
    void addOrderListener(OrderListener<T> listener);

    void removeOrderListener(OrderListener<T> listener);

    /**
     * The listener is held weakly: whoever registers it keeps it reachable.
     */
    void addWeakOrderListener(OrderListener<T> listener);
}
