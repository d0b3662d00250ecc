/*
 * Ties a parallel coordinates model, view and controller together behind one object, each
 * replaceable through its setter, and exposes a native component of the generic Component type.
 */
package com.daltevex.high_d.parallelcoordinates;

/**
 * Parallel Coordinates Visualization.
 *
 */
public interface ParallelCoordinates<Component, Color, R, C> {

    ParallelCoordinatesModel<Color, R, C> getModel();

    void setModel(final ParallelCoordinatesModel<Color, R, C> model);

    ParallelCoordinatesView<Component, Color, R, C> getView();

    void setView(final ParallelCoordinatesView<Component, Color, R, C> view);

    ParallelCoordinatesController getController();

    void setController(final ParallelCoordinatesController controller);

    Component getNativeComponent();
}
