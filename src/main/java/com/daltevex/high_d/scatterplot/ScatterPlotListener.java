package com.daltevex.high_d.scatterplot;

/**
 * Told when a scatter plot model changes.
 */
public interface ScatterPlotListener {
    void scatterPlotChanged();
}
