package com.daltevex.high_d.scatterplotmatrix;

/**
 * Scatter plots of every pair of visible axes, in a matrix.
 */
public interface ScatterPlotMatrix<Component, Color, Row, Column> {
    ScatterPlotMatrixModel getModel();

    void setModel(ScatterPlotMatrixModel model);

    ScatterPlotMatrixView<Component, Color, Row, Column> getView();

    void setView(ScatterPlotMatrixView<Component, Color, Row, Column> view);

    ScatterPlotMatrixController getController();

    void setController(ScatterPlotMatrixController controller);

    Component getNativeComponent();
}
