/*
 * Keeps a list of scatter plot listeners and notifies each of them when a subclass calls
 * firedScatterPlotChanged.
 */
package com.daltevex.high_d.scatterplot;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractScatterPlotModel<Color, O, C> implements ScatterPlotModel<Color, O, C> {
    /**
     * Duplicates are kept and each entry is notified in order of addition; remove drops only the
     * first match.
     */
    private final List<ScatterPlotListener> listeners = new ArrayList<ScatterPlotListener>();

    @Override
    public void addScatterPlotListener(ScatterPlotListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeScatterPlotListener(ScatterPlotListener listener) {
        listeners.remove(listener);
    }

    protected void firedScatterPlotChanged() {
        for (final ScatterPlotListener listener: listeners) {
            listener.scatterPlotChanged();
        }
    }
}
