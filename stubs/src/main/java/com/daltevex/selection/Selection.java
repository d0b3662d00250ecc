/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.selection;

/**
 * A set of selected elements; iterating gives the selected elements.
 */
public interface Selection<T> extends Iterable<T> {
    boolean isSelected(Object element);

    /**
     * True while at least one element is selected.
     */
    boolean isActive();

    int getSelectedCount();

    void addSelectionListener(SelectionListener<T> listener);

    void removeSelectionListener(SelectionListener<T> listener);

    /**
     * The stand-in holds weak listeners like the others.
     */
    void addWeakSelectionListener(SelectionListener<T> listener);
}
