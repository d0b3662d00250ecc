package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingCanvas;

import java.awt.Color;
import java.awt.Shape;

/**
 * The drawing of one hierarchy level on a Swing canvas.
 */
public class SwingParallelCoordinatesComponent<Row, C> extends AbstractParallelCoordinatesComponent<javax.swing.JComponent, Color, Row, C> {
    public SwingParallelCoordinatesComponent(ParallelCoordinatesView view, SwingCanvas canvas, CPFactory<?, ?, ?, Color> factory, int level) {
        super(view, canvas, factory, level);
    }

    public SwingCanvas getCanvas() {
        return (SwingCanvas) canvas;
    }

    /**
     * The row's line as drawn: x in view pixels, y from the top of this level.
     */
    public Shape getRowShape(Object row) {
        return getShape(0, row, level);
    }

    @Override
    protected int getWidth() {
        return getCanvas().getWidth();
    }

    @Override
    protected int getHeight() {
        return getCanvas().getHeight();
    }

    @Override
    protected void refresh() {
        canvas.refresh();
    }

    @Override
    protected void repaint() {
        timer.restart();
    }
}
