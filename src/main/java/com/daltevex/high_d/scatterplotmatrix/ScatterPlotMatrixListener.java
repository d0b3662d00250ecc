package com.daltevex.high_d.scatterplotmatrix;

/**
 * Told when a scatter plot matrix model changes.
 */
public interface ScatterPlotMatrixListener {
    void scatterPlotMatrixChanged();
}
