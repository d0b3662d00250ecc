/*
 * Base for axis models that keeps the axis listeners and the display format, and turns changes of
 * a BoundedInterval into row filtering. registerInterval attaches two listeners to an interval.
 * When the model has an OrdinalDimension, both listeners hand the interval's range to that
 * dimension. Otherwise endpoint moves go to updateFilter, which only touches rows between the old
 * and new endpoints, and bounds changes go to filterByInterval, which rechecks every row. Both
 * filter paths collect rows first, then call setFiltered at most once to hide rows and once to
 * show rows.
 */
package com.daltevex.high_d.axis;

import com.daltevex.filter.MutableFilter;
import com.daltevex.format.CPFormat;
import com.daltevex.interval.BoundedInterval;
import com.daltevex.interval.BoundedIntervalEvent;
import com.daltevex.interval.BoundedIntervalListener;
import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAxisModel<Row, Column> implements AxisModel<Row, Column> {
    /**
     * Notified in registration order by fireAxisChanged; the assertions in add and remove only
     * catch duplicate or unknown listeners when assertions are enabled.
     */
    private final List<AxisListener> listeners = new ArrayList<AxisListener>();
    private CPFormat format;

    public CPFormat getFormat() {
        return format;
    }

    public void setFormat(CPFormat format) {
        this.format = format;
    }

    public void addAxisListener(AxisListener axisListener) {
        assert !listeners.contains(axisListener);
        listeners.add(axisListener);
    }

    public void removeAxisListener(AxisListener axisListener) {
        assert listeners.contains(axisListener);
        listeners.remove(axisListener);
    }

    /**
     * The list is iterated directly, so a listener that adds or removes axis listeners from inside
     * axisChanged makes this loop throw ConcurrentModificationException.
     */
    void fireAxisChanged() {
        for (AxisListener listener : listeners) {
            listener.axisChanged();
        }
    }

    protected abstract String getFormattedValue(double value);

    /**
     * Floor and ceil formatting both end in getFormattedValue, so a subclass only needs to
     * override them where the rounding direction changes the text.
     */
    public String getFormattedFloorValue(double value) {
        return getFormattedValue(value);
    }

    public String getFormattedCeilValue(double value) {
        return getFormattedFloorValue(value);
    }

    /**
     * Each call adds two more listeners to the interval, so registering the same interval twice
     * makes every change filter twice.
     */
    protected void registerInterval(final BoundedInterval interval) {
        interval.addIntervalListener(new IntervalListener() {
            @Override
            public void intervalChanged(IntervalEvent e) {
                // With a dimension, filtering is expressed in original values:
                // getOriginalCeilValue is applied to the lower end and getOriginalFloorValue to
                // the upper end before filterRange.
                if (getDimension() != null) {
                    // A full-range interval clears the dimension filter with filterAll instead of
                    // passing its bounds as a range.
                    if (interval.isFullRange()) {
                        getDimension().filterAll();
                    } else {
                        Object filterStart;
                        Object filterEnd;
                        // On an inverted scale start lies above end, so the ends are swapped to
                        // keep filterStart on the lower end.
                        if (!interval.isInvertedScale()) {
                            filterStart = getOriginalCeilValue(interval.getStart());
                            filterEnd = getOriginalFloorValue(interval.getEnd());
                        } else {
                            // Inverted scale
                            filterStart = getOriginalCeilValue(interval.getEnd());
                            filterEnd = getOriginalFloorValue(interval.getStart());
                        }
                        getDimension().filterRange(filterStart, filterEnd);
                    }
                } else {
                    // Without a dimension, endpoint moves take the incremental path, which only
                    // changes rows between the old and new endpoints.
                    updateFilter(interval, e);
                }
            }
        });
        // Bounds changes use filterByInterval instead, which rechecks every row and, unlike
        // updateFilter, reads the minimum and maximum to decide rows with a null value.
        interval.addBoundedIntervalListener(new BoundedIntervalListener() {
            @Override
            public void boundedIntervalChanged(BoundedIntervalEvent e) {
                if (getDimension() != null) {
                    if (interval.isFullRange()) {
                        getDimension().filterAll();
                    } else {
                        Object filterStart;
                        Object filterEnd;
                        if (!interval.isInvertedScale()) {
                            filterStart = getOriginalCeilValue(interval.getStart());
                            filterEnd = getOriginalFloorValue(interval.getEnd());
                        } else {
                            // Inverted scale
                            filterStart = getOriginalCeilValue(interval.getEnd());
                            filterEnd = getOriginalFloorValue(interval.getStart());
                        }
                        getDimension().filterRange(filterStart, filterEnd);
                    }
                } else {
                    filterByInterval(interval);
                }
            }
        });
    }

    /**
     * Applies one IntervalEvent by diffing the old and new endpoints. On a normal scale, if start
     * moves from 10 to 5, deltaStart is 5 and filtered rows with 5 <= v <= 10 are unfiltered; if
     * end moves from 80 to 90, deltaEnd is -10 and filtered rows with 80 < v <= 90 are unfiltered.
     * If start and end crossed, it falls back to filterByInterval.
     */
    private void updateFilter(final BoundedInterval interval, final IntervalEvent e) {
        final boolean intervalAscending;
        final double newStart;
        final double newEnd;
        final double oldStart;
        final double oldEnd;
        final boolean fastFilter;
        final boolean strictStart;
        final boolean strictEnd;
        final boolean closeStart;
        final boolean closeEnd;
        final double deltaStart;
        final double deltaEnd;

        // On an inverted scale the event's start and end are swapped, so the loops below can treat
        // newStart and oldStart as the lower end in both cases.
        if (!interval.isInvertedScale()) {
            intervalAscending = interval.getStart() <= interval.getEnd();
            newStart = e.getNewStart();
            newEnd = e.getNewEnd();
            oldStart = e.getOldStart();
            oldEnd = e.getOldEnd();
            // Start crossing end, or equal old ends that now differ, means the kept range has
            // flipped direction, so diffing endpoints cannot work and every row is rechecked
            // instead.
            if ((oldStart <= oldEnd && newStart > newEnd) || (oldStart >= oldEnd && newStart < newEnd)) {
                fastFilter = true;
            } else {
                fastFilter = false;
            }
            // The strict and close flags are fixed to false, so the conditions below reduce to
            // comparing v with old and new endpoints, and rows with a null value keep their
            // current state.
            strictStart = false;
            strictEnd = false;
            closeStart = false;
            closeEnd = false;
            // deltaStart > 0 means the lower end moved down and the range grew; < 0 means it moved
            // up. deltaEnd > 0 means the upper end moved down and the range shrank.
            deltaStart = oldStart - e.getNewStart();
            deltaEnd = oldEnd - e.getNewEnd();
        } else {
            intervalAscending = interval.getStart() >= interval.getEnd();
            newStart = e.getNewEnd();
            newEnd = e.getNewStart();
            oldStart = e.getOldEnd();
            oldEnd = e.getOldStart();
            if ((oldStart >= oldEnd && newStart < newEnd) || (oldStart <= oldEnd && newStart > newEnd)) {
                fastFilter = true;
            } else {
                fastFilter = false;
            }
            strictStart = false;
            strictEnd = false;
            closeStart = false;
            closeEnd = false;
            deltaStart = oldStart - e.getNewEnd();
            deltaEnd = oldEnd - e.getNewStart();
        }

        if (fastFilter) {
            filterByInterval(interval);
        } else {
            final List<Row> additionalFilter = new ArrayList<Row>();
            final List<Row> additionalUnfilter = new ArrayList<Row>();
            final AxisModel model = this;
            final MutableFilter filter = getFilter();

            assert !strictStart || !strictEnd || !closeStart || !closeEnd;
            // The event is expected to move at least one end; with both deltas zero no scan below
            // would run.
            assert deltaStart != 0 || deltaEnd != 0;

            // Lower end moved down: filtered rows between newStart and oldStart are unfiltered;
            // for a descending interval a value equal to oldStart is left out.
            if (deltaStart > 0) {
                for (Object row : model) {
                    final Number value = model.getValue(row);
                    if (value != null) {
                        double v = value.doubleValue();
                        boolean fulfills;
                        if (intervalAscending) {
                            fulfills = v <= oldStart && (v >= newStart || closeStart);
                        } else {
                            fulfills = v < oldStart && (v >= newStart || closeStart);
                        }
                        if (fulfills && filter.isFiltered(row, model)) {
                            additionalUnfilter.add((Row) row);
                        }
                    } else {
                        if (closeEnd && closeStart && filter.isFiltered(row, model)) {
                            additionalUnfilter.add((Row) row);
                        }
                    }
                }
            } else if (deltaStart < 0) {
                // Lower end moved up: visible rows from oldStart up to below newStart are
                // filtered; a descending interval also includes a value equal to newStart.
                for (Object row : model) {
                    final Number value = model.getValue(row);
                    if (value != null) {
                        double v = value.doubleValue();
                        boolean fulfills;
                        if (intervalAscending) {
                            fulfills = (v >= oldStart || strictStart) && v < newStart;
                        } else {
                            fulfills = (v >= oldStart || strictStart) && v <= newStart;
                        }
                        if (fulfills && !filter.isFiltered(row, model)) {
                            additionalFilter.add((Row) row);
                        }
                    } else {
                        if (strictStart && strictEnd && !filter.isFiltered(row, model)) {
                            additionalFilter.add((Row) row);
                        }
                    }
                }
            }

            // Upper end moved down: visible rows above newEnd up to oldEnd are filtered; a
            // descending interval also includes a value equal to newEnd.
            if (deltaEnd > 0) {
                for (Row row : this) {
                    final Number value = getValue(row);
                    if (value != null) {
                        double v = value.doubleValue();
                        boolean fulfills;
                        if (intervalAscending) {
                            fulfills = (v <= oldEnd || strictEnd) && v > newEnd;
                        } else {
                            fulfills = (v <= oldEnd || strictEnd) && v >= newEnd;
                        }
                        if (fulfills && !filter.isFiltered(row, this)) {
                            additionalFilter.add(row);
                        }
                    } else {
                        if (strictEnd && strictStart && !filter.isFiltered(row, this)) {
                            additionalFilter.add(row);
                        }
                    }
                }
            } else if (deltaEnd < 0) {
                // Upper end moved up: filtered rows above oldEnd up to newEnd are unfiltered; a
                // descending interval also includes a value equal to oldEnd.
                for (Object row : model) {
                    final Number value = model.getValue(row);
                    if (value != null) {
                        double v = value.doubleValue();
                        boolean fulfills;
                        if (intervalAscending) {
                            fulfills = v > oldEnd && (v <= newEnd || closeEnd);
                        } else {
                            fulfills = v >= oldEnd && (v <= newEnd || closeEnd);
                        }
                        if (fulfills && filter.isFiltered(row, model)) {
                            additionalUnfilter.add((Row) row);
                        }
                    } else {
                        if (closeEnd && closeStart && deltaStart <= 0 && getFilter().isFiltered(row, model)) {
                            additionalUnfilter.add((Row) row);
                        }
                    }
                }
            }
            // Both lists are applied only after all scans, so isFiltered in every scan sees the
            // state from before this event; hiding is applied before showing.
            if (additionalFilter.size() > 0) {
                filter.setFiltered(additionalFilter, true, model);
            }
            if (additionalUnfilter.size() > 0) {
                filter.setFiltered(additionalUnfilter, false, model);
            }
        }
    }

    /**
     * Recomputes the filtered state of every row from the interval's current ends. On a normal
     * scale with minimum 0, maximum 100, start 20 and end 80, a row with value 10 is filtered, 50
     * is shown, and a null value is filtered because the range is not full; at start 0 and end
     * 100, null rows are shown.
     */
    private void filterByInterval(BoundedInterval interval) {
        // Exact double equality: a start that is only close to the minimum counts as not full, so
        // rows with a null value stay filtered.
        final boolean minStart = interval.getStart() == interval.getMinimum();
        final boolean maxEnd = interval.getEnd() == interval.getMaximum();
        final boolean fullInterval = minStart && maxEnd;

        final boolean intervalAscending = interval.getStart() <= interval.getEnd();
        final List<Row> additionalFilter = new ArrayList<Row>();
        final List<Row> additionalUnfilter = new ArrayList<Row>();
        final AxisModel model = this;
        final MutableFilter filter = getFilter();
        for (Object row : model) {
            final Number value = model.getValue(row);
            if (value != null) {
                double v = value.doubleValue();
                boolean fulfills;
                // fulfills means the row is to be filtered. A normal ascending interval filters
                // rows outside [start, end], and an inverted one with start above end filters rows
                // outside [end, start]; the other two branches filter the closed range between the
                // ends.
                if (!interval.isInvertedScale()) {
                    if (intervalAscending) {
                        fulfills = v < interval.getStart() || v > interval.getEnd();
                    } else {
                        fulfills = v <= interval.getStart() && v >= interval.getEnd();
                    }
                } else {
                    if (intervalAscending) {
                        fulfills = v >= interval.getStart() && v <= interval.getEnd();
                    } else {
                        fulfills = v > interval.getStart() || v < interval.getEnd();
                    }
                }
                // Only rows whose state actually changes are collected, so setFiltered receives no
                // rows that are already in the wanted state.
                if (fulfills && !filter.isFiltered(row, model)) {
                    additionalFilter.add((Row) row);
                } else if (!fulfills && filter.isFiltered(row, model)) {
                    additionalUnfilter.add((Row) row);
                }
            } else {
                final boolean fulfills = !fullInterval;
                if (fulfills && !filter.isFiltered(row, model)) {
                    additionalFilter.add((Row) row);
                } else if (!fulfills && filter.isFiltered(row, model)) {
                    additionalUnfilter.add((Row) row);
                }
            }
        }
        if (additionalFilter.size() > 0) {
            filter.setFiltered(additionalFilter, true, model);
        }
        if (additionalUnfilter.size() > 0) {
            filter.setFiltered(additionalUnfilter, false, model);
        }
    }
}
