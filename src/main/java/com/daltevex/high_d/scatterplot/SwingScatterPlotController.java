package com.daltevex.high_d.scatterplot;

import javax.swing.JComponent;

/**
 * Swing scatter plot controller: the input handling of its parent, bound to a Swing view.
 */
public class SwingScatterPlotController<Row, Column> extends AbstractScatterPlotController<JComponent, Row, Column> {
    public SwingScatterPlotController(ScatterPlotView<JComponent, ?, Row, Column> view) {
        super(view);
    }
}
