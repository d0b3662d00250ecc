/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.properties;

public interface PropertiesListener<K> {
    void propertyChanged(K key, PropertyEvent event);
}
