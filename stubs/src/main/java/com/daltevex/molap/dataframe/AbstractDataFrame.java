/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.dataframe;

import com.daltevex.molap.series.Series;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Addresses, keys, columns as series and the listeners, from the indexes and getValueAt of a
 * subclass.
 */
public abstract class AbstractDataFrame<R, C, V> implements DataFrame<R, C, V> {
    private final List<DataFrameListener> listeners = new CopyOnWriteArrayList<DataFrameListener>();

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
        listeners.add(listener);
    }

    protected void notifyDataFrameChanged(DataFrameEvent event) {
        for (DataFrameListener listener : listeners) {
            listener.dataFrameChanged(event);
        }
    }
}
