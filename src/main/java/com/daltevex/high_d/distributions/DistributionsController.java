package com.daltevex.high_d.distributions;

/**
 * Turns the mouse input of a distributions view into probing, selection and filtering.
 */
public interface DistributionsController<Component, Color, Row, Column, Value, Bin> {
    /**
     * Binds the controller to the view, or to none with null.
     */
    void setView(DistributionsView<Component, Color, Row, Column, Value, Bin> view);
}
