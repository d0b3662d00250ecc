/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

import com.daltevex.filter.MutableFilter;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.selection.Selection;
import com.daltevex.utils.UniversalComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dimensions of a data frame. A dimension filters rows in the shared filter, with itself as
 * the source, so every view that reads the filter sees it.
 */
public class SubsetDataFrame<R, C, V> {
    private final DataFrame<R, C, V> dataFrame;
    private final MutableFilter<R> filter;
    private final Selection<R> selection;
    private final Map<C, OrdinalDimension<R, C, V>> ordinalDimensions = new HashMap<C, OrdinalDimension<R, C, V>>();

    public SubsetDataFrame(DataFrame<R, C, V> dataFrame, MutableFilter<R> filter, Selection<R> selection) {
        this.dataFrame = dataFrame;
        this.filter = filter;
        this.selection = selection;
    }

    public OrdinalDimension<R, C, V> getOrdinalDimension(C column) {
        OrdinalDimension<R, C, V> dimension = ordinalDimensions.get(column);
        if (dimension == null) {
            dimension = new ColumnOrdinalDimension(column);
            ordinalDimensions.put(column, dimension);
        }
        return dimension;
    }

    /**
     * Filters exactly the rows the predicate rejects, with the dimension as source.
     */
    private void filterRows(Object dimension, RowTest test) {
        if (filter == null) {
            return;
        }
        List<R> filtered = new ArrayList<R>();
        List<R> kept = new ArrayList<R>();
        for (R row : dataFrame.rows()) {
            (test.keep(row) ? kept : filtered).add(row);
        }
        filter.setFiltered(filtered, true, dimension);
        filter.setFiltered(kept, false, dimension);
    }

    private interface RowTest {
        boolean keep(Object row);
    }

    private class ColumnOrdinalDimension implements OrdinalDimension<R, C, V> {
        private final C column;
        private final UniversalComparator comparator = new UniversalComparator();

        ColumnOrdinalDimension(C column) {
            this.column = column;
        }

        public void filterAll() {
            filterRows(this, new RowTest() {
                public boolean keep(Object row) {
                    return true;
                }
            });
        }

        public void filterRange(final Object low, final Object high) {
            final boolean band = comparator.compare(low, high) > 0;
            filterRows(this, new RowTest() {
                public boolean keep(Object row) {
                    Object value = dataFrame.getValueAt((R) row, column);
                    if (value instanceof java.util.Date) {
                        value = ((java.util.Date) value).getTime();
                    }
                    if (value == null) {
                        return false;
                    }
                    boolean aboveLow = comparator.compare(value, low) >= 0;
                    boolean belowHigh = comparator.compare(value, high) <= 0;
                    return band ? aboveLow || belowHigh : aboveLow && belowHigh;
                }
            });
        }
    }
}
