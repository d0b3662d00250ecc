/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.hierarchy;

public interface MutableHierarchy<T> extends Hierarchy<T> {
    void addChild(T parent, T child);
}
