package com.daltevex.high_d.scatterplotmatrix;

/**
 * Turns the mouse input of a scatter plot matrix into probing, selection and filtering.
 */
public interface ScatterPlotMatrixController<Component, Color, R, C> {
    enum Mode {Selection, Filter, Toggle}

    /**
     * Binds the controller to the view, or to none with null.
     */
    void setView(ScatterPlotMatrixView<Component, Color, R, C> view);
}
