package com.daltevex.high_d.tablelens;

/**
 * A table lens: a strip per row with a bar per visible axis.
 */
public interface TableLens<Component, Color, R, C> {
    TableLensModel<Color, R, C> getModel();

    void setModel(TableLensModel<Color, R, C> model);

    TableLensView<Component, Color, R, C> getView();

    void setView(TableLensView<Component, Color, R, C> view);

    TableLensController getController();

    void setController(TableLensController controller);

    Component getNativeComponent();
}
