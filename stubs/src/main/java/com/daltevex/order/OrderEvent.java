/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.order;

public class OrderEvent<T> {
    private final Iterable<T> affected;

    public OrderEvent(Iterable<T> affected) {
        this.affected = affected;
    }

    public Iterable<T> getAffected() {
        return affected;
    }
}
