package com.daltevex.high_d.parallelcoordinatesmatrix;

import com.daltevex.high_d.scatterplotmatrix.ScatterPlotMatrixModel;

/**
 * The drawing of a scatter plot matrix.
 */
public interface ScatterPlotMatrixComponent<Component, Color, Row, Column> {
    void setModel(ScatterPlotMatrixModel model);

    /**
     * Builds the canvas layers again.
     */
    void createOverplots();

    /**
     * Paints again soon; several calls in a row paint once.
     */
    void scheduleUpdate();
}
