/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.properties.implementation;

import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.PropertyEvent;
import com.daltevex.properties.PropertyListener;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value that tells its listeners when it changes to a different value.
 */
public class SimpleProperty<T> implements MutableProperty<T> {
    private final List<PropertyListener<T>> listeners = new CopyOnWriteArrayList<PropertyListener<T>>();
    private T value;

    public SimpleProperty(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        if (!Objects.equals(this.value, value)) {
            this.value = value;
            PropertyEvent<T> event = new PropertyEvent<T>(this);
            for (PropertyListener<T> listener : listeners) {
                listener.propertyChanged(event);
            }
        }
    }

    public void addPropertyListener(PropertyListener<T> listener) {
        listeners.add(listener);
    }

    public void removePropertyListener(PropertyListener<T> listener) {
        listeners.remove(listener);
    }
}
