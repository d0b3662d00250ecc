/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.dataframe;

import com.daltevex.molap.series.Series;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Addresses, keys, columns as series and the listeners, from the indexes and getValueAt of a
 * subclass. A weak listener is held weakly and is told of changes after the others.
 */
public abstract class AbstractDataFrame<R, C, V> implements DataFrame<R, C, V> {
    private final List<DataFrameListener> listeners = new CopyOnWriteArrayList<DataFrameListener>();
    private final List<WeakReference<DataFrameListener>> weakListeners = new CopyOnWriteArrayList<WeakReference<DataFrameListener>>();

    public R getRowKey(int address) {
        return getRowIndex().getKey(address);
    }

    public int getRowAddress(R row) {
        return getRowIndex().getAddress(row);
    }

    public int getColumnAddress(C column) {
        return getColumnIndex().getAddress(column);
    }

    public Iterable<R> rows() {
        return getRowIndex();
    }

    public Iterable<C> columns() {
        return getColumnIndex();
    }

    /**
     * A live view of the column: it reads through getValueAt.
     */
    public Series<R, V> getColumn(final C column) {
        if (!getColumnIndex().contains(column)) {
            return null;
        }
        return new Series<R, V>() {
            public V get(R row) {
                return getValueAt(row, column);
            }
        };
    }

    public void addDataFrameListener(DataFrameListener listener) {
        listeners.add(listener);
    }

    public void removeDataFrameListener(DataFrameListener listener) {
        listeners.remove(listener);
    }

    public void addWeakDataFrameListener(DataFrameListener listener) {
        weakListeners.add(new WeakReference<DataFrameListener>(listener));
    }

    protected void notifyDataFrameChanged(DataFrameEvent event) {
        List<DataFrameListener> targets = new ArrayList<DataFrameListener>(listeners);
        for (WeakReference<DataFrameListener> reference : weakListeners) {
            DataFrameListener listener = reference.get();
            if (listener != null) {
                targets.add(listener);
            } else {
                weakListeners.remove(reference);
            }
        }
        for (DataFrameListener listener : targets) {
            listener.dataFrameChanged(event);
        }
    }
}
