/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.filter.implementation;

import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps, per filtered row, the sources that filter it. Null rows are ignored.
 */
public class SimpleFilter<T> implements MutableFilter<T> {
    private final Map<T, Set<Object>> sourcesByRow = new LinkedHashMap<T, Set<Object>>();
    private final List<FilterListener<T>> listeners = new CopyOnWriteArrayList<FilterListener<T>>();

    public boolean isFiltered(T row) {
        return sourcesByRow.containsKey(row);
    }

    public boolean isFiltered(Object row, Object source) {
        Set<Object> sources = sourcesByRow.get(row);
        return sources != null && sources.contains(source);
    }

    public boolean isFilteredBesides(Object row, Object source) {
        Set<Object> sources = sourcesByRow.get(row);
        return sources != null && (sources.size() > 1 || !sources.contains(source));
    }

    public void setFiltered(T row, boolean filtered, Object source) {
        setFiltered(Collections.singletonList(row), filtered, source);
    }

    public void setFiltered(Collection<T> rows, boolean filtered, Object source) {
        Set<T> affected = new LinkedHashSet<T>();
        for (T row : rows) {
            if (row == null) {
                continue;
            }
            Set<Object> sources = sourcesByRow.get(row);
            if (filtered) {
                if (sources == null) {
                    sources = new HashSet<Object>();
                    sourcesByRow.put(row, sources);
                    affected.add(row);
                }
                sources.add(source);
            } else if (sources != null && sources.remove(source) && sources.isEmpty()) {
                sourcesByRow.remove(row);
                affected.add(row);
            }
        }
        if (!affected.isEmpty()) {
            FilterEvent<T> event = new FilterEvent<T>(affected, filtered ? affected : Collections.<T>emptySet());
            for (FilterListener<T> listener : listeners) {
                listener.filterChanged(event);
            }
        }
    }

    public Iterator<T> iterator() {
        return new ArrayList<T>(sourcesByRow.keySet()).iterator();
    }

    public void addFilterListener(FilterListener<T> listener) {
        listeners.add(listener);
    }

    public void removeFilterListener(FilterListener<T> listener) {
        listeners.remove(listener);
    }
}
