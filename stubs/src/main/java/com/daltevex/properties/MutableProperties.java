/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.properties;

public interface MutableProperties<K> {
    <T> MutableProperty<T> addProperty(K key, T value);

    /**
     * Generic so that callers may name the value type; the property comes back raw, to be cast or
     * assigned.
     */
    <T> MutableProperty getProperty(K key);

    <T> void replaceProperty(K key, MutableProperty<T> property);

    void addPropertiesListener(PropertiesListener<K> listener);
}
