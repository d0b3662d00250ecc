/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.order;

public interface OrderListener<T> {
    void orderChanged(OrderEvent<T> event);

    void orderVisibility(OrderEvent<T> event);

    void orderAdded(OrderEvent<T> event);

    void orderRemoved(OrderEvent<T> event);
}
