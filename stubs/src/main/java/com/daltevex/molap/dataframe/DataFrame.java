/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.dataframe;

import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;

/**
 * A table of values, with rows and columns by key.
 */
public interface DataFrame<R, C, V> {
    int getRowCount();

    int getColumnCount();

    R getRowKey(int address);

    int getRowAddress(R row);

    int getColumnAddress(C column);

    UniqueIndex<R> getRowIndex();

    UniqueIndex<C> getColumnIndex();

    Iterable<R> rows();

    Iterable<C> columns();

    String getColumnName(C column);

    Class<?> getColumnClass(C column);

    Class getRowClass(R row);

    V getValueAt(R row, C column);

    Series<R, V> getColumn(C column);

    Series<C, ?> getRow(R row);

    void addDataFrameListener(DataFrameListener listener);

    void removeDataFrameListener(DataFrameListener listener);

    /**
     * The listener is held weakly: whoever registers it keeps it reachable.
     */
    void addWeakDataFrameListener(DataFrameListener listener);
}
