/*
 * Joins a distributions model, its view and its controller, each of which can be replaced through
 * its setter, and exposes the toolkit component that shows them.
 */
package com.daltevex.high_d.distributions;

/**
 * A histogram per visible axis.
 */
public interface Distributions<Component, Color, Row, Column, Value, Bin> {
    DistributionsModel<Color, Row, Column, Value, Bin> getModel();

    void setModel(DistributionsModel<Color, Row, Column, Value, Bin> model);

    DistributionsView<Component, Color, Row, Column, Value, Bin> getView();

    void setView(DistributionsView<Component, Color, Row, Column, Value, Bin> view);

    DistributionsController getController();

    void setController(DistributionsController controller);

    Component getNativeComponent();
}
