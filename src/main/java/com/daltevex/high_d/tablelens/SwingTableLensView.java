/*
 * Shows a table lens component drawn on a Swing canvas, and the canvas is the native component.
 * The model is stored here and also handed to the component. Overplot rebuilds and refreshes both
 * end in the component's scheduled update, so bursts fold into one paint. Hit tests and mouse
 * listeners go through the component. Selection mode is a flag kept here for readers of
 * isSelectionMode.
 */
package com.daltevex.high_d.tablelens;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingCanvas;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.license.LicenseModel;

import javax.swing.JComponent;
import java.awt.Color;
import java.util.List;

/**
 * Swing view of a table lens: its component's strips on a Swing canvas.
 */
public class SwingTableLensView<Row, Column> extends AbstractTableLensView<JComponent, Color, Row, Column> {
    private final SwingCanvas canvas = new SwingCanvas();
    private final SwingTableLensComponent<Row, Column> component;
    private TableLensModel<Color, Row, Column> model;
    private LicenseModel licenseModel;
    private boolean selectionMode;

    public SwingTableLensView(CPFactory<JComponent, ?, ?, Color> factory) {
        super(factory);
        component = new SwingTableLensComponent<Row, Column>(this, canvas, factory);
        // A starting size of 600 by 500 pixels.
        canvas.setPreferredSize(new java.awt.Dimension(600, 500));
    }

    @Override
    protected void createOverplots() {
        // component is null until the super call returns, so a call made before then is skipped.
        if (component != null) {
            // Rebuilds the layers first, so the scheduled paint draws the new ones.
            component.createOverplots();
            component.scheduleUpdate();
        }
    }

    @Override
    protected void refresh() {
        component.scheduleUpdate();
    }

    public TableLensModel<Color, Row, Column> getModel() {
        return model;
    }

    public void setModel(TableLensModel<Color, Row, Column> model) {
        this.model = model;
        // The view and its component must hold the same model, so both are set together.
        component.setModel(model);
    }

    public void setLicenseModel(LicenseModel licenseModel) {
        this.licenseModel = licenseModel;
    }

    public Row getClosestRow(int x, int y) {
        return component.getClosestRow(x, y);
    }

    public List<Row> getRows(Rectangle2D rectangle) {
        return component.getRows(rectangle);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public JComponent getNativeComponent() {
        return canvas;
    }

    public void addMouseListener(CPCanvas.MouseListener listener) {
        component.addMouseListener(listener);
    }

    public void removeMouseListener(CPCanvas.MouseListener listener) {
        component.removeMouseListener(listener);
    }

    public void addMouseMotionListener(CPCanvas.MouseMotionListener listener) {
        component.addMouseMotionListener(listener);
    }

    public void removeMouseMotionListener(CPCanvas.MouseMotionListener listener) {
        component.removeMouseMotionListener(listener);
    }
}
