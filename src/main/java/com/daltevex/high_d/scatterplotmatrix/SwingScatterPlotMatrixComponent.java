/*
 * Swing drawing of a scatter plot matrix: it takes its size from the canvas's native component,
 * repaints that component, and schedules updates through the inherited timer.
 */
package com.daltevex.high_d.scatterplotmatrix;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingCanvas;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * The drawing of a scatter plot matrix on a Swing canvas.
 */
public class SwingScatterPlotMatrixComponent<Row, Column> extends AbstractScatterPlotMatrixComponent<JComponent, Color, Row, Column> {
    public SwingScatterPlotMatrixComponent(ScatterPlotMatrixView<JComponent, Color, Row, Column> view, SwingCanvas canvas, CPFactory<?, ?, ?, Color> factory) {
        super(view, canvas, factory);
    }

    @Override
    protected int getWidth() {
        return canvas.getNativeComponent().getWidth();
    }

    @Override
    protected int getHeight() {
        return canvas.getNativeComponent().getHeight();
    }

    @Override
    protected void repaint() {
        canvas.getNativeComponent().repaint();
    }

    public void scheduleUpdate() {
        // Restarts the inherited timer instead of painting right away.
        timer.restart();
    }
}
