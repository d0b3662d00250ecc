/*
 * Puts a scatter plot matrix on a Swing canvas, which Swing receives as the native component. The
 * component is built on that same canvas and given this view, so the two share one drawing
 * surface. Refresh requests from the parent view become scheduled component updates, not immediate
 * paints. Hit tests go to the component, and mouse listeners attach straight to the canvas.
 */
package com.daltevex.high_d.scatterplotmatrix;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingCanvas;
import com.daltevex.high_d.parallelcoordinatesmatrix.ScatterPlotMatrixComponent;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.license.LicenseModel;

import javax.swing.JComponent;
import java.awt.Color;
import java.util.List;

/**
 * Swing view of a scatter plot matrix: its component's layers on a Swing canvas.
 */
public class SwingScatterPlotMatrixView<Row, Column> extends AbstractScatterPlotMatrixView<JComponent, Color, Row, Column> {
    private final SwingCanvas canvas = new SwingCanvas();
    private final SwingScatterPlotMatrixComponent<Row, Column> component;
    private LicenseModel licenseModel;

    public SwingScatterPlotMatrixView(CPFactory<JComponent, ?, ?, Color> factory) {
        super(factory);
        // Runs only after the parent constructor returns, so component is null until this line.
        component = new SwingScatterPlotMatrixComponent<Row, Column>(this, canvas, factory);
        // A starting size of 600 by 600 pixels, which the enclosing layout may override.
        canvas.setPreferredSize(new java.awt.Dimension(600, 600));
    }

    @Override
    protected ScatterPlotMatrixComponent getScatterPlotMatrixComponent() {
        return component;
    }

    @Override
    protected void refresh() {
        // Defers painting to the component's schedule, so several refreshes in a row cost one
        // paint.
        component.scheduleUpdate();
    }

    public JComponent getNativeComponent() {
        return canvas;
    }

    public Row getClosestRow(int x, int y) {
        // The cast is unchecked, so a row of another type fails only where the caller uses it.
        return (Row) component.getClosestRow(x, y);
    }

    public List<Row> getRows(Rectangle2D rectangle) {
        return component.getRows(rectangle);
    }

    public void setLicenseModel(LicenseModel licenseModel) {
        this.licenseModel = licenseModel;
    }

    public void addMouseListener(CPCanvas.MouseListener listener) {
        canvas.addMouseListener(listener);
    }

    public void removeMouseListener(CPCanvas.MouseListener listener) {
        canvas.removeMouseListener(listener);
    }

    public void addMouseMotionListener(CPCanvas.MouseMotionListener listener) {
        canvas.addMouseMotionListener(listener);
    }

    public void removeMouseMotionListener(CPCanvas.MouseMotionListener listener) {
        canvas.removeMouseMotionListener(listener);
    }
}
