/*
 * Draws a table lens on a Swing canvas, using the canvas size as the drawing area. refresh
 * rebuilds every layer and then refreshes the canvas, while repaint is a plain Swing repaint.
 * scheduleUpdate restarts the inherited timer instead of painting now.
 */
package com.daltevex.high_d.tablelens;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingCanvas;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * The strips of a table lens on a Swing canvas.
 */
public class SwingTableLensComponent<Row, C> extends AbstractTableLensComponent<JComponent, Color, Row, C> {
    public SwingTableLensComponent(TableLensView view, SwingCanvas canvas, CPFactory<?, ?, ?, Color> factory) {
        super(view, canvas, factory);
    }

    @Override
    protected int getWidth() {
        // The canvas width in pixels, 0 before Swing lays it out.
        return getNativeComponent().getWidth();
    }

    @Override
    protected int getHeight() {
        return getNativeComponent().getHeight();
    }

    /**
     * Every layer is drawn again: sorting and hiding rows move them all.
     */
    @Override
    protected void refresh() {
        createOverplots();
        canvas.refresh();
    }

    @Override
    protected void repaint() {
        getNativeComponent().repaint();
    }

    public void scheduleUpdate() {
        // Restarting rather than starting lets a burst of calls end in one update.
        timer.restart();
    }

    public JComponent getNativeComponent() {
        // The canvas passed to the constructor is a SwingCanvas, which is itself a Swing
        // component.
        return (SwingCanvas) canvas;
    }

    @Override
    public void removeMouseListener(CPCanvas.MouseListener listener) {
        canvas.removeMouseListener(listener);
    }

    @Override
    public void removeMouseMotionListener(CPCanvas.MouseMotionListener listener) {
        canvas.removeMouseMotionListener(listener);
    }
}
