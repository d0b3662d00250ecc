/*
 * Supplies the size, repaint and update-scheduling hooks of the shared distributions drawing for a
 * Swing canvas.
 */
package com.daltevex.high_d.distributions;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingCanvas;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * The histograms on a Swing canvas; a resize draws them again, since the bins follow the height.
 */
public class SwingDistributionsComponent<Row, Column, Value, Bin> extends AbstractDistributionsComponent<JComponent, Color, Row, Column, Value, Bin> {
    public SwingDistributionsComponent(DistributionsView<JComponent, Color, Row, Column, Value, Bin> view, SwingCanvas canvas, CPFactory<?, ?, ?, Color> factory) {
        super(view, canvas, factory);
        // The size listener only schedules, so a resize that fires many size events in a row ends
        // in one paint.
        canvas.addCanvasListener(new CPCanvas.CanvasListener() {
            public void sizeChange(int width, int height) {
                scheduleUpdate();
            }
        });
    }

    @Override
    protected int getWidth() {
        // The cast holds because the constructor accepts only a SwingCanvas.
        return ((SwingCanvas) canvas).getWidth();
    }

    @Override
    protected int getHeight() {
        return ((SwingCanvas) canvas).getHeight();
    }

    @Override
    protected void repaint() {
        canvas.refresh();
    }

    public void scheduleUpdate() {
        // Each call restarts the inherited timer instead of painting, which pushes the pending
        // paint back until the calls stop.
        timer.restart();
    }
}
