/*
 * Computes summary statistics of a source frame's columns over a chosen subset of its rows,
 * presenting each statistic as a row and each source column as a column. The Type picks the
 * subset: the probed, selected or colored rows, the rows not filtered out, the filter's own rows,
 * or all rows, and setType moves the one change listener to the matching source. getStatistics
 * builds per-column statistics lazily from rowsForType and caches them, and any change the
 * listener hears restarts a timer that clears the cache and notifies. getValueAt maps each Stat to
 * the mean, a percentile, the sum or getN.
 */
package com.daltevex.high_d.statistics;

import com.daltevex.coloring.ColoringListener;
import com.daltevex.coloring.MutableColoring;
import com.daltevex.coloring.implementation.ColoringEvent;
import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.crossplatform.CPTimer;
import com.daltevex.crossplatform.CPTimerListener;
import com.daltevex.filter.Filter;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.molap.aggregates.cube.UnivariateStatistics;
import com.daltevex.molap.dataframe.AbstractDataFrame;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A data frame that shows statistics, e.g., mean and various percentiles, for a data frame.
 *
 * @param <Row> the type of the key of a row of a data frame
 * @param <C>  the type of the key of a column of a data frame
 */
public class StatisticsDataFrame<Row, C> extends AbstractDataFrame<StatisticsDataFrame.Stat, C, Object> {

    /**
     * Rows come in declaration order, since the row index is built from values(): Mean first, N
     * last, 15 in all. toString gives the label that the presentation frame shows.
     */
    public enum Stat {
        Mean {
            @Override
            public String toString() {return "Mean";}
        },

        Maximum {
            @Override
            public String toString() {return "100.0% (maximum)";}
        },

        P995 {
            @Override
            public String toString() {return "99.5%";}
        },

        P975 {
            @Override
            public String toString() {return "97.5%";}
        },

        P900 {
            @Override
            public String toString() {return "90.0%";}
        },

        P750 {
            @Override
            public String toString() {return "75.0% (quartile)";}
        },

        Median {
            @Override
            public String toString() {return "50.0% (median)";}
        },

        P250 {
            @Override
            public String toString() {return "25.0% (quartile)";}
        },

        P100 {
            @Override
            public String toString() {return "10.0%";}
        },

        P025 {
            @Override
            public String toString() {return "2.5%";}
        },

        P050 {
            @Override
            public String toString() {return "0.5%";}
        },

        Minimum {
            @Override
            public String toString() {return "0.0% (minimum)";}
        },

        Sum {
            @Override
            public String toString() {return "Sum";}
        },

        Origin {
            @Override
            public String toString() {return "Origin";}
        },

        N {
            @Override
            public String toString() {return "N";}
        }

    }

    private final DataFrame<Row, C, ?> dataFrame;
    private final MutableSingleSelection<Row> probing;
    private final MutableSelection<Row> selection;
    final Filter<Row> filter;
    private final MutableColorMapping<?, Row, C> colorMapping;
    private final MutableColoring<?, Row> coloring;

    /**
     * Holds statistics per source column for the current Type. The reset timer and a type change
     * both clear it, so a new subset is computed afresh.
     */
    private final Map<C, UnivariateStatistics> statisticsCache;

    /**
     * Each of the four listeners only schedules a reset. setType registers only the one for the
     * current Type, and All uses none.
     */
    private final SingleSelectionListener<Row> probingListener = new SingleSelectionListener<Row>() {
        @Override
        public void selectionChanged(SingleSelectionEvent<Row> event) {
            scheduleReset();
        }
    };

    private final SelectionListener<Row> selectionListener = new SelectionListener<Row>() {
        @Override
        public void selectionChanged(SelectionEvent<Row> event) {
            scheduleReset();
        }
    };

    private final ColoringListener<Row> coloringListener = new ColoringListener<Row>() {
        @Override
        public void coloringChanged(ColoringEvent<Row> event) {
            scheduleReset();
        }
    };

    private final FilterListener<Row> filterListener = new FilterListener<Row>() {
        @Override
        public void filterChanged(FilterEvent<Row> event) {
            scheduleReset();
        }
    };

    /**
     * Fixed for the object's lifetime, since the set of statistics does not depend on the source
     * frame.
     */
    private final UniqueIndex<Stat> rowIndex = new DefaultUniqueIndex<Stat>(Stat.values());

    private enum Type {
        Probed, Selected, Colored, Active, Filtered, All
    }

    /**
     * Null until the constructor's setType call, which lets that first call skip the listener
     * removal.
     */
    private Type type;

    private final CPTimer notifyTimer;
    private final CPTimer resetTimer;

    public StatisticsDataFrame(com.daltevex.crossplatform.CPFactory factory, DataFrame<Row, C, ?> dataFrame, MutableSingleSelection<Row> probing, MutableSelection<Row> selection, Filter<Row> filter, MutableColorMapping<?, Row, C> colorMapping, MutableColoring<?, Row> coloring) {
        this.dataFrame = dataFrame;
        this.probing = probing;
        this.selection = selection;
        this.filter = filter;
        this.colorMapping = colorMapping;
        this.coloring = coloring;
        this.statisticsCache = new HashMap<C, UnivariateStatistics>();

        notifyTimer = factory.createTimer(50);
        notifyTimer.addTimerListener(new CPTimerListener() {
            @Override
            public void timerTriggered() {
                notifyDataFrameChanged(new DataFrameEvent<Stat, C>(null, null, true));
            }
        });
        // Restarted by every listener event through scheduleReset. When it fires, it empties the
        // cache and notifies with a false flag.
        resetTimer = factory.createTimer(50);
        resetTimer.addTimerListener(new CPTimerListener() {
            @Override
            public void timerTriggered() {
                // Clearing first means a listener that reads values during the notification
                // recomputes from the current rows.
                statisticsCache.clear();
                notifyDataFrameChanged(new DataFrameEvent<Stat, C>(null, null, false));

            }
        });

        // Starts with rows that pass the filter. Because type is still null, this only adds the
        // filter listener, clears the empty cache and notifies.
        setType(Type.Active);
    }

    private void scheduleReset() {
        resetTimer.restart();
    }

    public void setType(Type type) {
        // Remove listeners from probing, selection, coloring, and filter
        if (this.type != null) {
            // Active and Filtered both depend on the filter, so both detach the same filter
            // listener; All has nothing to detach.
            switch (this.type) {
                case Probed:
                    probing.removeSingleSelectionListener(probingListener);
                    break;
                case Selected:
                    selection.removeSelectionListener(selectionListener);
                    break;
                case Colored:
                    coloring.removeColoringListener(coloringListener);
                    break;
                case Active:
                    filter.removeFilterListener(filterListener);
                    break;
                case Filtered:
                    filter.removeFilterListener(filterListener);
                    break;
                case All:
                    break;
            }
        }

        // Listener attachment, cache clearing and notification happen only when the requested type
        // differs from the stored one.
        if (this.type != type) {
            this.type = type;
            // Add listeners to the new probing, selection, coloring, and filter
            switch (type) {
                case Probed:
                    probing.addSingleSelectionListener(probingListener);
                    break;
                case Selected:
                    selection.addSelectionListener(selectionListener);
                    break;
                case Colored:
                    coloring.addColoringListener(coloringListener);
                    break;
                case Active:
                    filter.addFilterListener(filterListener);
                    break;
                case Filtered:
                    filter.addFilterListener(filterListener);
                    break;
                case All:
                    break;
            }

            // Cached statistics were computed over the previous subset, so they are dropped before
            // listeners are told.
            statisticsCache.clear();
            notifyDataFrameChanged(new DataFrameEvent<Stat, C>(null, null, false));
        }
    }

    public DataFrame<Row, C, ?> getDataFrame() {
        return dataFrame;
    }

    @Override
    public String getColumnName(C column) {
        return dataFrame.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(C column) {
        return dataFrame.getColumnClass(column);
    }

    @Override
    public int getRowCount() {
        return Stat.values().length;
    }

    @Override
    public int getColumnCount() {
        return dataFrame.getColumnCount();
    }

    @Override
    public Object getValueAt(Stat row, C column) {
        final UnivariateStatistics stats = getStatistics(column);
        // Maximum and Minimum are the 100th and 0th percentiles. Origin is 0.0 whenever a mean
        // exists and null otherwise, and N reads getN from the statistics object.
        if (row == Stat.Mean) return stats.getMean();
        else if (row == Stat.Maximum) return stats.getPercentile(100.0);
        else if (row == Stat.P995) return stats.getPercentile(99.5);
        else if (row == Stat.P975) return stats.getPercentile(97.5);
        else if (row == Stat.P900) return stats.getPercentile(90.0);
        else if (row == Stat.P750) return stats.getPercentile(75.0);
        else if (row == Stat.Median) return stats.getPercentile(50.0);
        else if (row == Stat.P250) return stats.getPercentile(25.0);
        else if (row == Stat.P100) return stats.getPercentile(10.0);
        else if (row == Stat.P025) return stats.getPercentile(2.5);
        else if (row == Stat.P050) return stats.getPercentile(0.5);
        else if (row == Stat.Minimum) return stats.getPercentile(0.0);
        else if (row == Stat.Sum) return stats.getSum();
        else if (row == Stat.Origin) return stats.getMean() != null ? 0.0 : null;
        else if (row == Stat.N) return stats.getN();
        // Reached only when row is null, since the chain covers each of the 15 Stat values.
        return null;
    }

    @Override
    public UniqueIndex<Stat> getRowIndex() {
        return rowIndex;
    }

    @Override
    public UniqueIndex<C> getColumnIndex() {
        return dataFrame.getColumnIndex();
    }

    @Override
    public Class getRowClass(Stat object) {
        return Object.class;
    }

    @Override
    public Series<C,?> getRow(Stat object) {
        return null;
    }

    public DataFrame join(Series series, C[] objects) {
        return null;
    }

    public UnivariateStatistics getStatistics(C column) {
        if (statisticsCache.containsKey(column)) {
            return statisticsCache.get(column);
        } else {
            // Built from the rows for the current Type and the full source column series, then
            // cached until the next reset or type change.
            final UnivariateStatistics stats = new UnivariateStatistics(rowsForType(), dataFrame.getColumn(column));
            statisticsCache.put(column, stats);
            return stats;
        }
    }

    private Iterable<Row> rowsForType() {
        // Probed, Selected, Colored and Filtered hand over their source object itself as the row
        // iterable, while Active and All walk the frame by position.
        switch (type) {
            case Probed:
                return probing;
            case Selected:
                return selection;
            case Colored:
                return coloring;
            case Active:
                // The end bound is inclusive, hence rowCount - 1, and an empty frame gives 0 to -1
                // and yields nothing. With five rows where positions 1 and 3 are filtered, Active
                // yields the rows at 0, 2 and 4.
                return new TableIterable(0, dataFrame.getRowCount() - 1) {
                    @Override
                    public boolean condition(Row row) {
                        return !filter.isFiltered(row);
                    }
                };
            case Filtered:
                return filter;
            case All:
                // All uses the base condition, which accepts every row.
                return new TableIterable(0, dataFrame.getRowCount() - 1);
            default:
                return null;
        }
    }

    /**
     * Walks row keys by position from start to end inclusive, yielding those for which condition
     * is true. Subclasses override condition to skip rows.
     */
    protected class TableIterable implements Iterable<Row> {

        private final int start;
        private final int end;

        public TableIterable(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public boolean condition(Row object) {
            return true;
        }

        public Iterator<Row> iterator() {
            return new Iterator<Row>() {
                int index = start;
                // nextRow holds one fetched row between hasNext and next, and needsFetch says
                // whether it has been consumed.
                Row nextRow = null;
                boolean needsFetch = true;

                // Fetches at most once per element, so repeated hasNext calls do not advance past
                // rows.
                public boolean hasNext() {
                    if (needsFetch) {
                        nextRow = findNext();
                        needsFetch = false;
                    }
                    // A null from findNext marks the end, so a null row key in the frame would
                    // also end iteration.
                    return nextRow != null;
                }

                // Works without a prior hasNext by fetching the row itself. Past the end it
                // returns null instead of throwing.
                public Row next() {
                    if (needsFetch) {
                        nextRow = findNext();
                    }
                    needsFetch = true;
                    return nextRow;
                }

                // index moves past every examined position, whether kept or skipped, so no row is
                // visited twice.
                private Row findNext() {
                    while (index <= end) {
                        Row row = dataFrame.getRowKey(index);
                        if (condition(row)) {
                            index++;
                            return row;
                        } else {
                            index++;
                        }
                    }
                    return null;
                }

                // Removal is not supported because the walk only reads the frame.
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }
    };

}
