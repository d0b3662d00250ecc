/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.selection;

public interface SelectionListener<T> {
    void selectionChanged(SelectionEvent<T> event);
}
