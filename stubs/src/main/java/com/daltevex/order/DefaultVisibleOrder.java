/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.order;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All elements in order plus the set of hidden ones. Elements start visible. A weak listener is
 * held weakly and is told of changes after the others.
 */
public class DefaultVisibleOrder<T> extends AbstractList<T> implements MutableVisibleOrder<T> {
    private final List<T> all;
    private final Set<T> hidden = new HashSet<T>();
    private final List<OrderListener<T>> listeners = new CopyOnWriteArrayList<OrderListener<T>>();
    private final List<WeakReference<OrderListener<T>>> weakListeners = new CopyOnWriteArrayList<WeakReference<OrderListener<T>>>();

    public DefaultVisibleOrder(T... elements) {
        all = new ArrayList<T>(Arrays.asList(elements));
    }

    private List<T> visible() {
        List<T> visible = new ArrayList<T>(all);
        visible.removeAll(hidden);
        return visible;
    }

    @Override
    public T get(int index) {
        return visible().get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(visible()).iterator();
    }

    @Override
    public int size() {
        return all.size() - hidden.size();
    }

    @Override
    public int indexOf(Object element) {
        return visible().indexOf(element);
    }

    @Override
    public boolean add(T element) {
        all.add(element);
        fire(2, element);
        return true;
    }

    @Override
    public boolean remove(Object element) {
        if (!all.remove(element)) {
            return false;
        }
        hidden.remove(element);
        fire(3, (T) element);
        return true;
    }

    public Iterable<T> iterableAll() {
        return Collections.unmodifiableList(new ArrayList<T>(all));
    }

    public boolean isVisible(T element) {
        return all.contains(element) && !hidden.contains(element);
    }

    public void setVisible(T element, boolean visible) {
        if (all.contains(element) && (visible ? hidden.remove(element) : hidden.add(element))) {
            fire(1, element);
        }
    }

    public void show(T element) {
        setVisible(element, true);
    }

    public T previous(T element) {
        List<T> visible = visible();
        int index = visible.indexOf(element);
        return index > 0 ? visible.get(index - 1) : null;
    }

    public T next(T element) {
        List<T> visible = visible();
        int index = visible.indexOf(element);
        return index >= 0 && index < visible.size() - 1 ? visible.get(index + 1) : null;
    }

    public void moveToPrevious(T element, boolean includeHidden) {
        swap(element, includeHidden ? before(all, element) : previous(element));
    }

    public void moveToNext(T element, boolean includeHidden) {
        List<T> reversed = new ArrayList<T>(all);
        Collections.reverse(reversed);
        swap(element, includeHidden ? before(reversed, element) : next(element));
    }

    private T before(List<T> list, T element) {
        int index = list.indexOf(element);
        return index > 0 ? list.get(index - 1) : null;
    }

    private void swap(T element, T other) {
        if (other != null) {
            Collections.swap(all, all.indexOf(element), all.indexOf(other));
            fire(0, element);
        }
    }

    public void addOrderListener(OrderListener<T> listener) {
        listeners.add(listener);
    }

    public void removeOrderListener(OrderListener<T> listener) {
        listeners.remove(listener);
    }

    public void addWeakOrderListener(OrderListener<T> listener) {
        weakListeners.add(new WeakReference<OrderListener<T>>(listener));
    }

    /**
     * kind: 0 changed, 1 visibility, 2 added, 3 removed.
     */
    private void fire(int kind, T element) {
        OrderEvent<T> event = new OrderEvent<T>(Collections.singletonList(element));
        List<OrderListener<T>> targets = new ArrayList<OrderListener<T>>(listeners);
        for (WeakReference<OrderListener<T>> reference : weakListeners) {
            OrderListener<T> listener = reference.get();
            if (listener != null) {
                targets.add(listener);
            } else {
                weakListeners.remove(reference);
            }
        }
        for (OrderListener<T> listener : targets) {
            switch (kind) {
                case 0:
                    listener.orderChanged(event);
                    break;
                case 1:
                    listener.orderVisibility(event);
                    break;
                case 2:
                    listener.orderAdded(event);
                    break;
                default:
                    listener.orderRemoved(event);
            }
        }
    }
}
