/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.properties;

public interface PropertyListener<T> {
    void propertyChanged(PropertyEvent<T> event);
}
