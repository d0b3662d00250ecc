/*
 * Swing binding of the scatter plot, fixing the component type to JComponent and colors to AWT
 * Color. The constructor stores both factories, sets the given model, creates the view and then
 * builds the controller from getView(), so the controller must come last.
 */
package com.daltevex.high_d.scatterplot;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.molap.dataframe.DataFrame;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * Swing scatter plot: joins the model, the Swing view and the Swing controller.
 */
public class SwingScatterPlot<Row, Column> extends AbstractScatterPlot<JComponent, Color, Row, Column> {
    private final CPFactory<JComponent, ?, ?, Color> factory;
    private final ColorMapFactory<Color> colorMapFactory;

    public SwingScatterPlot(CPFactory<JComponent, ?, ?, Color> factory, ColorMapFactory<Color> colorMapFactory, ScatterPlotModel<Color, Row, Column> model) {
        this.factory = factory;
        this.colorMapFactory = colorMapFactory;
        setModel(model);
        setView(createView());
        // createController takes getView(), so this call only sees the right view because setView
        // ran on the line above.
        setController(createController(getView()));
    }

    @Override
    protected ScatterPlotModel<Color, Row, Column> createModel(DataFrame dataFrame) {
        // The default model takes its arguments as platform factory, color map factory, then data
        // frame.
        return new DefaultScatterPlotModel<Color, Row, Column>(factory, colorMapFactory, dataFrame);
    }

    @Override
    protected ScatterPlotView<JComponent, Color, Row, Column> createView() {
        return new SwingScatterPlotView<Row, Column>(factory);
    }

    @Override
    protected ScatterPlotController createController(ScatterPlotView view) {
        return new SwingScatterPlotController<Row, Column>(view);
    }

    public JComponent getNativeComponent() {
        return view.getNativeComponent();
    }
}
