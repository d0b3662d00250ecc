package com.daltevex.high_d.tablelens;

/**
 * Turns the mouse input of a table lens into probing, selection and filtering.
 */
public interface TableLensController<Component, Color, Row, Column> {
    enum Mode {Selection, Toggle, Filter}

    /**
     * Binds the controller to the view, or to none with null.
     */
    void setView(TableLensView<Component, Color, Row, Column> view);

    Mode getMode();

    void setMode(Mode mode);
}
