package com.daltevex.high_d.parallelcoordinatesmatrix;

/**
 * Parallel coordinates of every pair of axes side by side: one band per zig-zag ordering of the
 * axes.
 */
public interface ParallelCoordinatesMatrix<Component, Color, R, C> {
    ParallelCoordinatesMatrixModel getModel();

    void setModel(ParallelCoordinatesMatrixModel model);

    ParallelCoordinatesMatrixView<Component, Color> getView();

    void setView(ParallelCoordinatesMatrixView<Component, Color> view);

    Component getNativeComponent();
}
