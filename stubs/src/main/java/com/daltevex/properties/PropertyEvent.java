/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.properties;

public class PropertyEvent<T> {
    private final Property<T> property;

    public PropertyEvent(Property<T> property) {
        this.property = property;
    }

    public Property<T> getProperty() {
        return property;
    }
}
