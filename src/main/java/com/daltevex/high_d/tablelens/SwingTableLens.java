/*
 * Builds a table lens from a platform factory, a colour map factory and a given model. The
 * constructor sets the model, then creates the view, then creates a controller from getView(), so
 * the view must exist before the controller. The native component is the view's.
 */
package com.daltevex.high_d.tablelens;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.molap.dataframe.DataFrame;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * Swing table lens: joins the model, the Swing view and the controller.
 */
public class SwingTableLens<Row, Column> extends AbstractTableLens<JComponent, Color, Row, Column> {
    private final CPFactory<JComponent, ?, ?, Color> factory;
    private final ColorMapFactory<Color> colorMapFactory;

    public SwingTableLens(CPFactory<JComponent, ?, ?, Color> factory, ColorMapFactory<Color> colorMapFactory, TableLensModel<Color, Row, Column> model) {
        // Both factories are stored before createView runs below, so the overridden create methods
        // can use them.
        this.factory = factory;
        this.colorMapFactory = colorMapFactory;
        setModel(model);
        setView(createView());
        setController(createController(getView()));
    }

    @Override
    protected TableLensModel<Color, Row, Column> createModel(DataFrame dataFrame) {
        // Builds a default model over a frame with the same two factories.
        return new DefaultTableLensModel<Color, Row, Column>(factory, colorMapFactory, dataFrame);
    }

    @Override
    protected TableLensView<JComponent, Color, Row, Column> createView() {
        return new SwingTableLensView<Row, Column>(factory);
    }

    @Override
    protected TableLensController createController(TableLensView view) {
        return new SwingTableLensController<Row, Column>();
    }

    public JComponent getNativeComponent() {
        return getView().getNativeComponent();
    }
}
