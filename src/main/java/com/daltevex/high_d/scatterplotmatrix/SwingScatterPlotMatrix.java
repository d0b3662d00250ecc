/*
 * Swing binding of the scatter plot matrix, fixing the component type to JComponent and colors to
 * AWT Color. The constructor stores the platform factory, sets the model, creates and sets the
 * view, then builds the controller from getView(), so each step uses the one before it.
 */
package com.daltevex.high_d.scatterplotmatrix;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.molap.dataframe.DataFrame;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * Swing scatter plot matrix: joins the model, the Swing view and the Swing controller.
 */
public class SwingScatterPlotMatrix<Row, Column> extends AbstractScatterPlotMatrix<JComponent, Color, Row, Column> {
    private final CPFactory<JComponent, ?, ?, Color> factory;

    public SwingScatterPlotMatrix(CPFactory<JComponent, ?, ?, Color> factory, ScatterPlotMatrixModel model) {
        this.factory = factory;
        setModel(model);
        setView(createView());
        setController(createController(getView()));
    }

    @Override
    protected ScatterPlotMatrixModel createScatterPlotMatrixModel(DataFrame dataFrame) {
        // The default model is built with Object for its object and column types, whatever Row and
        // Column this matrix uses.
        return new DefaultScatterPlotMatrixModel<Color, Object, Object>(dataFrame, factory);
    }

    @Override
    protected ScatterPlotMatrixView createView() {
        return new SwingScatterPlotMatrixView<Row, Column>(factory);
    }

    @Override
    protected ScatterPlotMatrixController createController(ScatterPlotMatrixView view) {
        return new SwingScatterPlotMatrixController<Row, Column>(view);
    }

    public JComponent getNativeComponent() {
        return view.getNativeComponent();
    }
}
