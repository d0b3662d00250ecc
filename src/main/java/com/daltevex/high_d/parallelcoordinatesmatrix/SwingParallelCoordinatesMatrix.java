/*
 * Swing binding of the parallel coordinates matrix, fixing the component type to JComponent and
 * colors to AWT Color. Its two factories feed both the default model built from a data frame and
 * the Swing view it creates.
 */
package com.daltevex.high_d.parallelcoordinatesmatrix;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.molap.dataframe.DataFrame;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * Swing parallel coordinates matrix: joins the model and the Swing view.
 */
public class SwingParallelCoordinatesMatrix<Row, Column> extends AbstractParallelCoordinatesMatrix<JComponent, Color, Row, Column> {
    private final CPFactory<JComponent, ?, ?, Color> factory;
    private final ColorMapFactory<Color> colorMapFactory;

    public SwingParallelCoordinatesMatrix(CPFactory<JComponent, ?, ?, Color> factory, ColorMapFactory<Color> colorMapFactory, ParallelCoordinatesMatrixModel model) {
        this.factory = factory;
        this.colorMapFactory = colorMapFactory;
        // setModel runs before setView(createView()), so the model is already in place when the
        // view is attached.
        setModel(model);
        setView(createView());
    }

    @Override
    protected ParallelCoordinatesMatrixModel createParallelCoordinatesMatrixModel(DataFrame dataFrame) {
        // Reads both factory fields, so it depends on the constructor having assigned them before
        // any model is built.
        return new DefaultParallelCoordinatesMatrixModel<Color, Row, Column>(dataFrame, colorMapFactory, factory);
    }

    @Override
    protected ParallelCoordinatesMatrixView createView() {
        return new SwingParallelCoordinatesMatrixView<Row, Column>(factory);
    }

    public JComponent getNativeComponent() {
        // Returns the native component of the inherited view field, filled by the constructor's
        // setView call.
        return view.getNativeComponent();
    }
}
