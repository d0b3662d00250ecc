/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.hierarchy;

/**
 * A tree of elements with one root.
 */
public interface Hierarchy<T> {
    T getRoot();

    boolean isRoot(T element);

    /**
     * Null for the root.
     */
    T getParent(T element);

    /**
     * The level of the deepest element; 0 when the root stands alone.
     */
    int getDepth();

    /**
     * 0 for the root.
     */
    int getLevel(T element);

    Iterable<T> leavesIterator();

    /**
     * Children before their parents.
     */
    Iterable<T> depthFirstIterator();

    Iterable<T> breadthFirstIterator();
}
