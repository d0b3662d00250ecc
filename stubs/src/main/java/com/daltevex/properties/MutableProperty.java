/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.properties;

public interface MutableProperty<T> extends Property<T> {
    void setValue(T value);

    void addPropertyListener(PropertyListener<T> listener);

    void removePropertyListener(PropertyListener<T> listener);
}
