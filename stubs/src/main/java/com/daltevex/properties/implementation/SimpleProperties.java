/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.properties.implementation;

import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.PropertyEvent;
import com.daltevex.properties.PropertyListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Properties by key. A change of any held property's value is passed on to the properties
 * listeners; a replaced property is followed from then on, and the replacement itself is reported
 * when it brings another value.
 */
public class SimpleProperties<K> implements MutableProperties<K> {
    private final Map<K, MutableProperty> properties;
    private final Map<K, PropertyListener> forwarders = new HashMap<K, PropertyListener>();
    private final List<PropertiesListener<K>> listeners = new CopyOnWriteArrayList<PropertiesListener<K>>();

    public SimpleProperties() {
        this(new HashMap<K, MutableProperty>());
    }

    protected SimpleProperties(Map<K, MutableProperty> properties) {
        this.properties = properties;
    }

    public <T> MutableProperty<T> addProperty(K key, T value) {
        MutableProperty<T> property = new SimpleProperty<T>(value);
        replaceProperty(key, property);
        return property;
    }

    public <T> MutableProperty getProperty(K key) {
        return properties.get(key);
    }

    public <T> void replaceProperty(final K key, MutableProperty<T> property) {
        MutableProperty old = properties.put(key, property);
        if (old != null) {
            old.removePropertyListener(forwarders.get(key));
        }
        PropertyListener<T> forwarder = new PropertyListener<T>() {
            public void propertyChanged(PropertyEvent<T> event) {
                fire(key, event);
            }
        };
        forwarders.put(key, forwarder);
        property.addPropertyListener(forwarder);
        if (old != null && old != property && !Objects.equals(old.getValue(), property.getValue())) {
            fire(key, new PropertyEvent<T>(property));
        }
    }

    public void addPropertiesListener(PropertiesListener<K> listener) {
        listeners.add(listener);
    }

    private void fire(K key, PropertyEvent event) {
        for (PropertiesListener<K> listener : listeners) {
            listener.propertyChanged(key, event);
        }
    }
}
