package com.daltevex.high_d.scatterplotmatrix;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract scatter plot matrix model helper.
 *
 * @param <Color> Color type
 * @param <O> Objects
 * @param <C> Coloring source data type
 */
public abstract class AbstractScatterPlotMatrixModel<Color, O, C> implements ScatterPlotMatrixModel<Color, O, C> {

    /**
     * Duplicates are allowed: a listener added twice is notified twice, and each remove call takes
     * off one registration.
     */
    private final List<ScatterPlotMatrixListener> listeners = new ArrayList<ScatterPlotMatrixListener>();

    @Override
    public void addScatterPlotMatrixListener(ScatterPlotMatrixListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeScatterPlotMatrixListener(ScatterPlotMatrixListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are notified in the order they were added.
     */
    protected void firedScatterPlotMatrixChanged() {
        for (ScatterPlotMatrixListener listener : listeners) {
            listener.scatterPlotMatrixChanged();
        }
    }
}
