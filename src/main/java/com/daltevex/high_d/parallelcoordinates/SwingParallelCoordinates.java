/*
 * Builds a parallel coordinates chart in its constructor in a fixed order: the given model first,
 * then a Swing view, then a Swing controller created for that view. createModel wraps a data frame
 * in a default model built with the colour map factory and the component factory. The chart's
 * native component is the view's layered pane.
 */
package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.molap.dataframe.DataFrame;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * Swing parallel coordinates: joins the model, the Swing view and the Swing controller.
 */
public class SwingParallelCoordinates<Row, Column> extends AbstractParallelCoordinates<JComponent, Color, Row, Column> {
    private final CPFactory<JComponent, ?, ?, Color> factory;
    private final ColorMapFactory<Color> colorMapFactory;

    public SwingParallelCoordinates(CPFactory<JComponent, ?, ?, Color> factory, ColorMapFactory<Color> colorMapFactory, ParallelCoordinatesModel<Color, Row, Column> model) {
        // Both fields must be set before createView runs, because createView and createModel read
        // them.
        this.factory = factory;
        this.colorMapFactory = colorMapFactory;
        setModel(model);
        setView(createView());
        setController(createController(getView()));
    }

    @Override
    protected ParallelCoordinatesModel<Color, Row, Column> createModel(DataFrame table) {
        return new DefaultParallelCoordinatesModel<Color, Row, Column>(colorMapFactory, factory, table);
    }

    @Override
    protected ParallelCoordinatesView<JComponent, Color, Row, Column> createView() {
        return new SwingParallelCoordinatesView<Row, Column>(factory);
    }

    @Override
    protected ParallelCoordinatesController createController(ParallelCoordinatesView view) {
        // The controller starts with no view; listeners are attached only when setView is called
        // on it.
        return new SwingParallelCoordinatesController<Row, Column>();
    }

    public JComponent getNativeComponent() {
        return getView().getNativeComponent();
    }
}
