/*
 * Swing scatter plot view that draws the inherited layers on the SwingCanvas passed to the parent
 * constructor, and takes its size, repaints and refreshes through that canvas as a JComponent. It
 * also keeps a few plain flags and a license model in fields of its own.
 */
package com.daltevex.high_d.scatterplot;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingCanvas;
import com.daltevex.license.LicenseModel;
import com.daltevex.properties.MutableProperties;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * Swing scatter plot view: the plot's layers on a Swing canvas.
 */
public class SwingScatterPlotView<Row, Column> extends AbstractScatterPlotView<JComponent, Color, Row, Column> {
    /**
     * Plain fields; their setters only store the value, without repainting or notifying anything.
     */
    private boolean showTiming;
    private boolean maintainAspectRatio;
    private LicenseModel licenseModel;

    public SwingScatterPlotView(CPFactory<JComponent, ?, ?, Color> factory) {
        super(new SwingCanvas(), factory);
        // Requests 600 by 500 pixels as the preferred size; the width and height used for drawing
        // come from the component's current size instead.
        getNativeComponent().setPreferredSize(new java.awt.Dimension(600, 500));
    }

    public JComponent getNativeComponent() {
        // The cast relies on the canvas being the SwingCanvas handed to the parent constructor.
        return (SwingCanvas) canvas;
    }

    @Override
    protected int getWidth() {
        return getNativeComponent().getWidth();
    }

    @Override
    protected int getHeight() {
        return getNativeComponent().getHeight();
    }

    @Override
    protected void refresh() {
        ((SwingCanvas) canvas).setAntialiasing(getAntialiasing().getValue());
        canvas.refresh();
    }

    @Override
    protected void repaint() {
        getNativeComponent().repaint();
    }

    @Override
    protected void scheduleUpdate() {
        // Restarts the inherited timer rather than painting right away.
        timer.restart();
    }

    /**
     * The markers are placed by value whatever the type of the axes, so nothing changes here.
     */
    @Override
    protected void updateAxisType() {
    }

    public boolean isShowTiming() {
        return showTiming;
    }

    public void setShowTiming(boolean showTiming) {
        this.showTiming = showTiming;
    }

    public void setLicenseModel(LicenseModel licenseModel) {
        this.licenseModel = licenseModel;
    }

    public MutableProperties getProperties() {
        // Hands out the inherited properties object itself.
        return properties;
    }

    public void setMaintainAspectRatio(boolean maintainAspectRatio) {
        this.maintainAspectRatio = maintainAspectRatio;
    }

    public boolean isMaintainAspectRatio() {
        return maintainAspectRatio;
    }
}
