package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.properties.MutableProperty;

/**
 * Turns the mouse input of a parallel coordinates view into probing, selection and filtering.
 */
public interface ParallelCoordinatesController<Component, Row, Column> {
    ParallelCoordinatesView<Component, ?, Row, Column> getView();

    /**
     * Binds the controller to the view, or to none with null.
     */
    void setView(ParallelCoordinatesView<Component, ?, Row, Column> view);

    MutableProperty<Boolean> getReordering();

    void setReordering(MutableProperty<Boolean> reordering);

    MutableProperty<Boolean> getReversing();

    void setReversing(MutableProperty<Boolean> reversing);
}
