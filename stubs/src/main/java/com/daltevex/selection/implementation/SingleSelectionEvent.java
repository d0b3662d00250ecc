/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.selection.implementation;

public class SingleSelectionEvent<T> {
    private final T previousSelection;
    private final T currentSelection;

    public SingleSelectionEvent(T previousSelection, T currentSelection) {
        this.previousSelection = previousSelection;
        this.currentSelection = currentSelection;
    }

    public T getPreviousSelection() {
        return previousSelection;
    }

    public T getCurrentSelection() {
        return currentSelection;
    }
}
