/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.dataframe;

public class DataFrameEvent<R, C> {
    private final Iterable<R> rows;
    private final Iterable<C> columns;
    private final boolean structureChanged;

    /**
     * @param rows             the rows changed, or null for any
     * @param columns          the columns changed, or null for any
     * @param structureChanged true when rows or columns came or went, false when only values
     *                         changed
     */
    public DataFrameEvent(Iterable<R> rows, Iterable<C> columns, boolean structureChanged) {
        this.rows = rows;
        this.columns = columns;
        this.structureChanged = structureChanged;
    }
}
