package com.daltevex.high_d.parallelcoordinatesmatrix;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinates;
import com.daltevex.high_d.parallelcoordinates.SwingParallelCoordinates;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * Swing view of a parallel coordinates matrix: a Swing parallel coordinates plot with a band per
 * ordering of the axes, rebuilt when the source group's axis order changes.
 */
public class SwingParallelCoordinatesMatrixView<Row, Column> extends AbstractParallelCoordinatesMatrixView<JComponent, Color, Row, Column> {
    private final CPFactory<JComponent, ?, ?, Color> factory;

    public SwingParallelCoordinatesMatrixView(CPFactory<JComponent, ?, ?, Color> factory) {
        this.factory = factory;
    }

    /**
     * Runs in the parent constructor, before the factory field is set, so it makes its own Swing
     * platform factory.
     */
    @Override
    protected ParallelCoordinates<JComponent, Color, Row, Column> createParallelCoordinates() {
        SwingCPFactory swingFactory = new SwingCPFactory();
        return new SwingParallelCoordinates<Row, Column>(swingFactory, swingFactory, null);
    }

    @Override
    protected void refresh() {
        updateParallelCoordinatesModel();
    }

    @Override
    protected CPFactory<JComponent, ?, ?, Color> getFactory() {
        return factory;
    }

    public JComponent getNativeComponent() {
        return parallelCoordinates.getNativeComponent();
    }
}
