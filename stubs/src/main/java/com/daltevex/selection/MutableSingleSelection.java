/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.selection;

public interface MutableSingleSelection<T> extends SingleSelection<T> {
    /**
     * Selects the element; null clears the selection.
     */
    void setSelected(T element);

    /**
     * Selects the element, or clears the selection if it holds this element.
     */
    void setSelected(T element, boolean selected);

    void clearSelection();
}
