/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.selection;

/**
 * At most one selected element; iterating gives it, if any.
 */
public interface SingleSelection<T> extends Iterable<T> {
    T getSelected();

    boolean isActive();

    boolean isSelected(T element);

    void addSingleSelectionListener(SingleSelectionListener<T> listener);

    void removeSingleSelectionListener(SingleSelectionListener<T> listener);

    void addWeakSingleSelectionListener(SingleSelectionListener<T> listener);
}
