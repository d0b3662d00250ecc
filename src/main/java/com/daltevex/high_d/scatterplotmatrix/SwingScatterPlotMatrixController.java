package com.daltevex.high_d.scatterplotmatrix;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * Swing scatter plot matrix controller: the input handling of its parent, bound to a Swing view.
 */
public class SwingScatterPlotMatrixController<Row, Column> extends AbstractScatterPlotMatrixController<JComponent, Color, Row, Column> {
    public SwingScatterPlotMatrixController(ScatterPlotMatrixView<JComponent, Color, Row, Column> view) {
        super(view);
    }
}
