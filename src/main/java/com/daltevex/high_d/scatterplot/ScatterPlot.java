package com.daltevex.high_d.scatterplot;

/**
 * Scatter plot with model, view and controller.
 */
public interface ScatterPlot<Component, Color, Row, Column> {

    ScatterPlotModel getModel();

    /**
     * Sets the model for this scatter plot.
     * @param model the new model for this scatter plot
     */
    void setModel(ScatterPlotModel<Color, Row, Column> model);

    ScatterPlotView getView();

    void setView(ScatterPlotView<Component, Color, Row, Column> view);

    ScatterPlotController getController();

    /**
     * Replaces the controller; see AbstractScatterPlot for how the view is handed over.
     */
    void setController(ScatterPlotController controller);

    /**
     * Returns the plot as the toolkit component type given by Component.
     */
    Component getNativeComponent();

}
