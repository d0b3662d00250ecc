package com.daltevex.high_d.scatterplot;

/**
 * Controller of a scatter plot view.
 */
public interface ScatterPlotController<Component, Row, Column> {
    /**
     * Passing null detaches the controller, as AbstractScatterPlot does when replacing it.
     */
    void setView(ScatterPlotView<Component, ?, Row, Column> scatterPlotView);
}
