/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.order;

import java.util.List;

/**
 * An order whose elements can be hidden. As a list it holds the visible elements only:
 * size, get and indexOf count visible elements.
 */
public interface MutableVisibleOrder<T> extends Order<T>, List<T> {
    /**
     * All elements in order, hidden ones included.
     */
    Iterable<T> iterableAll();

    boolean isVisible(T element);

    void setVisible(T element, boolean visible);

    void show(T element);

    /**
     * The visible element before this one, or null.
     */
    T previous(T element);

    /**
     * The visible element after this one, or null.
     */
    T next(T element);

    /**
     * Swaps the element with the one before it: the previous visible one, or with includeHidden
     * the previous one of all.
     */
    void moveToPrevious(T element, boolean includeHidden);

    void moveToNext(T element, boolean includeHidden);
}
