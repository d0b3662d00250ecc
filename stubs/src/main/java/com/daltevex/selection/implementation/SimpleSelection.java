/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of selected elements in selection order. Null elements are ignored unless the selection
 * holds null, and listeners hear of every change.
 */
public class SimpleSelection<T> implements MutableSelection<T> {
    private final List<SelectionListener<T>> listeners = new CopyOnWriteArrayList<SelectionListener<T>>();
    private final Set<T> selected = new LinkedHashSet<T>();
    private final boolean holdsNull;

    /**
     * A selection of rows: null, which the controllers pass for no row, selects nothing.
     */
    public SimpleSelection() {
        this(false);
    }

    /**
     * With holdsNull, null is an element like the others, such as the bin of empty cells.
     */
    public SimpleSelection(boolean holdsNull) {
        this.holdsNull = holdsNull;
    }

    public boolean isSelected(Object element) {
        return selected.contains(element);
    }

    public boolean isActive() {
        return !selected.isEmpty();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public Iterator<T> iterator() {
        return Collections.unmodifiableList(new ArrayList<T>(selected)).iterator();
    }

    public void setSelected(T element) {
        setSelectedElements(Collections.singletonList(element));
    }

    public void setSelected(T element, boolean select) {
        setSelected(Collections.singletonList(element), select);
    }

    public void setSelected(Collection<? extends T> elements, boolean select) {
        boolean changed = false;
        for (T element : elements) {
            if (element != null || holdsNull) {
                changed |= select ? selected.add(element) : selected.remove(element);
            }
        }
        if (changed) {
            fire();
        }
    }

    public void setSelectedElements(Collection<? extends T> elements) {
        Set<T> elementSet = new LinkedHashSet<T>(elements);
        if (!holdsNull) {
            elementSet.remove(null);
        }
        if (!elementSet.equals(selected)) {
            selected.clear();
            selected.addAll(elementSet);
            fire();
        }
    }

    public void clearSelection() {
        setSelectedElements(Collections.<T>emptyList());
    }

    public void addSelectionListener(SelectionListener<T> listener) {
        listeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener<T> listener) {
        listeners.remove(listener);
    }

    public void addWeakSelectionListener(SelectionListener<T> listener) {
        listeners.add(listener);
    }

    private void fire() {
        SelectionEvent<T> event = new SelectionEvent<T>();
        for (SelectionListener<T> listener : listeners) {
            listener.selectionChanged(event);
        }
    }
}
