/*
 * Holds one Swing canvas and one distributions component that draws on it. refresh rebuilds the
 * component's layers and schedules a paint. Hit tests go to the component, mouse listeners go
 * straight to the canvas, and the canvas is also the native component returned.
 */
package com.daltevex.high_d.distributions;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingCanvas;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.license.LicenseModel;
import com.daltevex.molap.subset.DistributionDimension;

import javax.swing.JComponent;
import java.awt.Color;
import java.util.List;

/**
 * Swing view of the distributions: the histograms on a Swing canvas.
 */
public class SwingDistributionsView<Row, Column, Value, Bin> extends AbstractDistributionsView<JComponent, Color, Row, Column, Value, Bin> {
    /**
     * Created with the instance, before the constructor body runs, so the component can be handed
     * this canvas.
     */
    private final SwingCanvas canvas = new SwingCanvas();
    private final SwingDistributionsComponent<Row, Column, Value, Bin> component;
    private LicenseModel licenseModel;

    public SwingDistributionsView(CPFactory<JComponent, ?, ?, Color> factory) {
        super(factory);
        component = new SwingDistributionsComponent<Row, Column, Value, Bin>(this, canvas, factory);
        // 600 by 400 pixels is only the preferred size; a layout may give the canvas any other
        // size.
        canvas.setPreferredSize(new java.awt.Dimension(600, 400));
    }

    @Override
    protected void refresh() {
        // Layers are rebuilt before the paint is scheduled, so the next paint draws from the new
        // layers.
        component.createOverplots();
        component.scheduleUpdate();
    }

    @Override
    protected DistributionsComponent getDistributionsComponent() {
        return component;
    }

    /**
     * The hit tests pass straight to the component that draws on the canvas.
     */
    public DistributionDimension<Row, Value, Bin> getClosestDistribution(int x, int y) {
        return component.getClosestDistribution(x, y);
    }

    public Bin getClosestBin(int x, int y) {
        return component.getClosestBin(x, y);
    }

    public List<Bin> getBins(Rectangle2D boundingRectangle) {
        return component.getBins(boundingRectangle);
    }

    public Row getClosestRow(int x, int y) {
        return component.getClosestRow(x, y);
    }

    public void setLicenseModel(LicenseModel licenseModel) {
        this.licenseModel = licenseModel;
    }

    public JComponent getNativeComponent() {
        return canvas;
    }

    /**
     * Mouse listeners attach to the canvas itself, the same component that getNativeComponent
     * returns.
     */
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
