/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.selection;

import java.util.Collection;

public interface MutableSelection<T> extends Selection<T> {
    /**
     * Makes the element the only selected one.
     */
    void setSelected(T element);

    void setSelected(T element, boolean selected);

    void setSelected(Collection<? extends T> elements, boolean selected);

    /**
     * Replaces the selection with the given elements.
     */
    void setSelectedElements(Collection<? extends T> elements);

    void clearSelection();
}
