/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableFilter;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.ReMappedDataFrame;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.utils.UniversalComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rows of a data frame that the filter keeps, and the dimensions of its columns. A dimension
 * filters rows in the shared filter, with itself as the source, so every view that reads the
 * filter sees it.
 */
public class SubsetDataFrame<R, C, V> extends ReMappedDataFrame<R, C, V> {
    private final MutableFilter<R> filter;
    private final Selection<R> selection;
    private final Map<C, OrdinalDimension<R, C, V>> ordinalDimensions = new HashMap<C, OrdinalDimension<R, C, V>>();
    private final List<BinnedDimension> binnedDimensions = new CopyOnWriteArrayList<BinnedDimension>();

    public SubsetDataFrame(final DataFrame<R, C, V> dataFrame, final MutableFilter<R> filter, Selection<R> selection) {
        super(dataFrame, null);
        this.filter = filter;
        this.selection = selection;
        final ReMappedRecipe<R, C> recipe = new ReMappedRecipe<R, C>() {
            public UniqueIndex<R> buildRowIndex() {
                List<R> rows = new ArrayList<R>();
                for (R row : dataFrame.rows()) {
                    if (filter == null || !filter.isFiltered(row)) {
                        rows.add(row);
                    }
                }
                return new DefaultUniqueIndex<R>(rows, false);
            }

            public UniqueIndex<C> buildColumnIndex() {
                return dataFrame.getColumnIndex();
            }
        };
        setRecipe(recipe);
        if (filter != null) {
            filter.addFilterListener(new FilterListener<R>() {
                public void filterChanged(FilterEvent<R> event) {
                    setRecipe(recipe);
                    for (BinnedDimension dimension : binnedDimensions) {
                        dimension.fire(false);
                    }
                }
            });
        }
        if (selection != null) {
            selection.addSelectionListener(new SelectionListener<R>() {
                public void selectionChanged(SelectionEvent<R> event) {
                    for (BinnedDimension dimension : binnedDimensions) {
                        dimension.fire(true);
                    }
                }
            });
        }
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
     * The column's values in numbered bins of the strategy.
     */
    public <Bin> DistributionDimension<R, V, Bin> getDistributionDimension(C column, DistributionDimension.DistributionStrategy strategy) {
        BinnedDimension dimension = new BinnedDimension(column, strategy);
        binnedDimensions.add(dimension);
        return (DistributionDimension<R, V, Bin>) dimension;
    }

    /**
     * The column's distinct values, each a bin.
     */
    public <Bin> BinningDimension<R, Bin> getBinningDimension(C column) {
        return getBinningDimension(column, null);
    }

    /**
     * The rows in the bins the strategy gives them; without a strategy, by value.
     */
    public <Bin> BinningDimension<R, Bin> getBinningDimension(C column, BinningDimension.BinningStrategy<R, Bin> strategy) {
        BinnedDimension dimension = new BinnedDimension(column, null);
        dimension.setBinningStrategy(strategy);
        binnedDimensions.add(dimension);
        return (BinningDimension<R, Bin>) dimension;
    }

    public void removeDimension(Dimension dimension) {
        dimension.filterAll();
        binnedDimensions.remove(dimension);
    }

    /**
     * Filters exactly the rows the test rejects, with the dimension as source.
     */
    private void filterRows(Dimension dimension, RowTest test) {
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

    private Object value(Object row, C column) {
        Object value = dataFrame.getValueAt((R) row, column);
        return value instanceof java.util.Date ? (Object) ((java.util.Date) value).getTime() : value;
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
                    Object value = value(row, column);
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

    /**
     * Rows in bins, by a distribution strategy (bins 0 to n - 1), by a binning strategy or by
     * value. Rows that fall into no bin count nowhere and are filtered while the exact filter
     * holds bins.
     */
    private class BinnedDimension implements DistributionDimension<R, V, Object> {
        private final C column;
        private final DistributionStrategy distribution;
        private BinningStrategy<R, Object> binning;
        private final MutableSelection<Object> filterExact = new SimpleSelection<Object>(true);
        private final List<DimensionListener<R>> listeners = new CopyOnWriteArrayList<DimensionListener<R>>();
        private final Map<Boolean, Map<Object, List<R>>> cache = new HashMap<Boolean, Map<Object, List<R>>>();

        BinnedDimension(C column, DistributionStrategy distribution) {
            this.column = column;
            this.distribution = distribution;
            filterExact.addSelectionListener(new SelectionListener<Object>() {
                public void selectionChanged(SelectionEvent<Object> event) {
                    applyFilter();
                }
            });
        }

        public void setBinningStrategy(BinningStrategy strategy) {
            this.binning = strategy;
            fire(false);
        }

        private Object bin(R row) {
            if (binning != null) {
                return binning.isBinnable(row) ? binning.rowToBin(row) : NONE;
            }
            Object value = value(row, column);
            if (distribution == null) {
                return value;
            }
            return value instanceof Number && distribution.isBinnable((Number) value) ? distribution.valueToBin((Number) value) : NONE;
        }

        private boolean isActive(R row) {
            return filter == null || !filter.isFilteredBesides(row, this);
        }

        /**
         * Rows per bin, bins in order; kept until the next change is fired.
         */
        private Map<Object, List<R>> rowsByBin(boolean activeOnly) {
            Map<Object, List<R>> rows = cache.get(activeOnly);
            if (rows != null) {
                return rows;
            }
            rows = new LinkedHashMap<Object, List<R>>();
            cache.put(activeOnly, rows);
            for (Object bin : getBins()) {
                rows.put(bin, new ArrayList<R>());
            }
            for (R row : dataFrame.rows()) {
                List<R> list = rows.get(bin(row));
                if (list != null && (!activeOnly || isActive(row))) {
                    list.add(row);
                }
            }
            return rows;
        }

        public List<Object> getBins() {
            List<Object> bins = new ArrayList<Object>();
            if (distribution != null && binning == null) {
                for (int i = 0; i < distribution.getBinCount(); i++) {
                    bins.add(i);
                }
            } else {
                TreeSet<Object> values = new TreeSet<Object>(new UniversalComparator());
                boolean missing = false;
                for (R row : dataFrame.rows()) {
                    Object bin = bin(row);
                    if (bin == null) {
                        missing = true;
                    } else if (bin != NONE) {
                        values.add(bin);
                    }
                }
                bins.addAll(values);
                if (missing) {
                    bins.add(null);
                }
            }
            return bins;
        }

        public List<Object> getActiveBins() {
            List<Object> bins = new ArrayList<Object>();
            for (Map.Entry<Object, List<R>> entry : rowsByBin(true).entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    bins.add(entry.getKey());
                }
            }
            return bins;
        }

        public double getDensity(Object bin) {
            return getRows(bin).size();
        }

        public double getActiveDensity(Object bin) {
            List<R> rows = rowsByBin(true).get(bin);
            return rows != null ? rows.size() : 0;
        }

        public double getSelectionDensity(Object bin) {
            int count = 0;
            for (R row : getRows(bin)) {
                if (selection != null && selection.isSelected(row)) {
                    count++;
                }
            }
            return count;
        }

        private double[] stats(boolean activeOnly) {
            double max = 0;
            double sum = 0;
            for (List<R> rows : rowsByBin(activeOnly).values()) {
                max = Math.max(max, rows.size());
                sum += rows.size();
            }
            return new double[]{max, sum};
        }

        public double getMaxDensity() {
            return stats(false)[0];
        }

        public double getMaxActiveDensity() {
            return stats(true)[0];
        }

        public double getSumDensity() {
            return stats(false)[1];
        }

        public double getSumActiveDensity() {
            return stats(true)[1];
        }

        public MutableSelection<Object> getFilterExact() {
            return filterExact;
        }

        public void filterExact(Object bin) {
            filterExact.setSelectedElements(Collections.singletonList(bin));
        }

        public void filterAll() {
            filterExact.clearSelection();
            applyFilter();
        }

        private void applyFilter() {
            filterRows(this, new RowTest() {
                public boolean keep(Object row) {
                    return !filterExact.isActive() || filterExact.isSelected(bin((R) row));
                }
            });
        }

        public MutableSelection<R> getSelection() {
            return selection instanceof MutableSelection ? (MutableSelection<R>) selection : null;
        }

        public Collection<R> getRows(Object bin) {
            List<R> rows = rowsByBin(false).get(bin);
            return rows != null ? rows : Collections.<R>emptyList();
        }

        public Group<R, Object> getGroup(final Reducer<R, Object> reducer) {
            return new Group<R, Object>() {
                public double getValue(Object bin) {
                    List<R> rows = rowsByBin(true).get(bin);
                    return reducer.reduce(rows != null ? rows : Collections.<R>emptyList());
                }

                private double[] stats(boolean activeOnly) {
                    double max = 0;
                    double sum = 0;
                    for (List<R> rows : rowsByBin(activeOnly).values()) {
                        double value = reducer.reduce(rows);
                        max = Math.max(max, value);
                        sum += value;
                    }
                    return new double[]{max, sum};
                }

                public double getMaxValue() {
                    return stats(false)[0];
                }

                public double getActiveMaxValue() {
                    return stats(true)[0];
                }

                public double getSumValue() {
                    return stats(false)[1];
                }

                public double getActiveSumValue() {
                    return stats(true)[1];
                }
            };
        }

        public double getBinStartValue(Object bin) {
            return distribution.getBinStart((Integer) bin);
        }

        public double getBinEndValue(Object bin) {
            return distribution.getBinEnd((Integer) bin);
        }

        public double getMinValue() {
            return distribution.getBinStart(0);
        }

        public double getMaxValue() {
            return distribution.getBinEnd(distribution.getBinCount() - 1);
        }

        public void addDimensionListener(DimensionListener<R> listener) {
            listeners.add(listener);
        }

        public void addWeakDimensionListener(DimensionListener<R> listener) {
            listeners.add(listener);
        }

        void fire(boolean selectionChanged) {
            cache.clear();
            for (DimensionListener<R> listener : listeners) {
                if (selectionChanged) {
                    listener.selectedCountChanged();
                } else {
                    listener.dimensionChanged(new DimensionEvent<R>());
                }
            }
        }
    }

    /**
     * The bin of a row that falls into none.
     */
    private static final Object NONE = new Object();
}
