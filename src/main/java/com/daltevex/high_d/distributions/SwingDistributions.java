/*
 * Builds a Swing distributions component from a model. The constructor stores the factories,
 * installs the model, creates the Swing view, and then creates a controller for that view, in that
 * order. createModel gives a default model built from a bare data frame.
 */
package com.daltevex.high_d.distributions;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.subset.SubsetDataFrame;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * Swing distributions: joins the model, the Swing view and the controller.
 */
public class SwingDistributions<Row, Column, Value, Bin> extends AbstractDistributions<JComponent, Color, Row, Column, Value, Bin> {
    private final CPFactory<JComponent, ?, ?, Color> factory;
    private final ColorMapFactory<Color> colorMapFactory;

    public SwingDistributions(CPFactory<JComponent, ?, ?, Color> factory, ColorMapFactory<Color> colorMapFactory, DistributionsModel<Color, Row, Column, Value, Bin> model) {
        // The factories are stored before setModel and createView run, since createView and
        // createModel read them.
        this.factory = factory;
        this.colorMapFactory = colorMapFactory;
        setModel(model);
        // The cast narrows the wildcard Value and Bin returned by createView to this class's own
        // type parameters.
        setView((DistributionsView<JComponent, Color, Row, Column, Value, Bin>) createView());
        setController(createController(getView()));
    }

    @Override
    protected DistributionsModel<Color, Row, Column, Value, Bin> createModel(DataFrame dataFrame) {
        // The default model gets a new subset data frame wrapped around the given frame.
        return new DefaultDistributionsModel<Color, Row, Column, Value, Bin>(factory, colorMapFactory, dataFrame, new SubsetDataFrame<Row, Column, Value>(dataFrame, null, null));
    }

    @Override
    protected DistributionsView<JComponent, Color, Row, Column, ?, ?> createView() {
        return new SwingDistributionsView<Row, Column, Value, Bin>(factory);
    }

    @Override
    protected DistributionsController createController(DistributionsView view) {
        return new AbstractDistributionsController<JComponent, Color, Row, Column, Value, Bin>();
    }

    public JComponent getNativeComponent() {
        return getView().getNativeComponent();
    }
}
