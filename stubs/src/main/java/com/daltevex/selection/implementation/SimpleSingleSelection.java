/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelectionListener;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One selected element, compared with equals; listeners hear of every change.
 */
public class SimpleSingleSelection<T> implements MutableSingleSelection<T> {
    private final List<SingleSelectionListener<T>> listeners = new CopyOnWriteArrayList<SingleSelectionListener<T>>();
    private T selected;

    public T getSelected() {
        return selected;
    }

    public boolean isActive() {
        return selected != null;
    }

    public boolean isSelected(T element) {
        return selected != null && selected.equals(element);
    }

    public void setSelected(T element) {
        if (!Objects.equals(selected, element)) {
            T previous = selected;
            selected = element;
            SingleSelectionEvent<T> event = new SingleSelectionEvent<T>(previous, element);
            for (SingleSelectionListener<T> listener : listeners) {
                listener.selectionChanged(event);
            }
        }
    }

    public void setSelected(T element, boolean select) {
        if (select) {
            setSelected(element);
        } else if (isSelected(element)) {
            clearSelection();
        }
    }

    public void clearSelection() {
        setSelected((T) null);
    }

    public Iterator<T> iterator() {
        return selected != null ? Collections.singletonList(selected).iterator() : Collections.<T>emptyIterator();
    }

    public void addSingleSelectionListener(SingleSelectionListener<T> listener) {
        listeners.add(listener);
    }

    public void removeSingleSelectionListener(SingleSelectionListener<T> listener) {
        listeners.remove(listener);
    }

    public void addWeakSingleSelectionListener(SingleSelectionListener<T> listener) {
        listeners.add(listener);
    }
}
