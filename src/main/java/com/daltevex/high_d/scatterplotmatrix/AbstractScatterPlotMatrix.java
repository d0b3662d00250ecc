package com.daltevex.high_d.scatterplotmatrix;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.license.LicenseModel;
import com.daltevex.license.SimpleLicenseModel;
import com.daltevex.molap.dataframe.DataFrame;

/**
 * Abstract Scatter Plot Matrix Facade to the model, view, controller triplet.
 *
 * @param <Component> Component of a graphics framework
 * @param <Color> Color of a graphics framework
 * @param <Row> Row index type
 * @param <Column> Column index type
 */
public abstract class AbstractScatterPlotMatrix<Component, Color, Row, Column> implements ScatterPlotMatrix<Component, Color, Row, Column> {

    /**
     * Reference to a license model.
     */
    protected static LicenseModel licenseModel;

    /**
     * Creates a license model for the High-D API.
     *
     * @param username user name
     * @param license license key
     */
    public static void setLicenseKey(String username, String license) {
        // Static, so every scatter plot matrix shares the key. A view only receives it when it is
        // attached in setView, so call this before setView for it to reach that view.
        licenseModel = new SimpleLicenseModel(ApplicationModelFactory.HIGH_D_API_V1, username, license);
    }

    private ScatterPlotMatrixModel model;
    protected ScatterPlotMatrixView<Component, Color, Row, Column> view;
    protected ScatterPlotMatrixController controller;

    /**
     * Builds the model through the subclass factory and sends it to the view, if one is attached.
     */
    protected void load(DataFrame dataFrame) {
        // Initialize the model
        setModel(createScatterPlotMatrixModel(dataFrame));
    }

    /**
     * Creates the model for the given data frame.
     */
    protected abstract ScatterPlotMatrixModel createScatterPlotMatrixModel(DataFrame dataFrame);

    @Override
    public ScatterPlotMatrixModel getModel() {
        return model;
    }

    @Override
    public void setModel(ScatterPlotMatrixModel model) {
        // Identity check, so setting the same model again does not push it to the view a second
        // time.
        if (this.model != model) {
            this.model = model;
            if (view != null) {
                view.setModel(model);
            }
        }
    }

    @Override
    public ScatterPlotMatrixView<Component, Color, Row, Column> getView() {
        return view;
    }

    @Override
    public void setView(ScatterPlotMatrixView<Component, Color, Row, Column> view) {
        if (this.view != view) {
            if (this.view != null) {
                // Detaches the outgoing view from the model before the new view is bound.
                this.view.setModel(null);
            }
            this.view = view;
            if (view != null) {
                view.setModel(model);
                // The license is applied on attach only; a later setLicenseKey does not reach a
                // view that is already attached.
                view.setLicenseModel(licenseModel);
            }
        }
    }

    protected abstract ScatterPlotMatrixView createView();

    @Override
    public ScatterPlotMatrixController getController() {
        return controller;
    }

    @Override
    public void setController(ScatterPlotMatrixController controller) {
        if (this.controller != controller) {
            if (this.controller != null) {
                this.controller.setView(null);
            }
            this.controller = controller;
            if (controller != null) {
                // The controller binds to the view current at this moment; a later setView does
                // not rebind it, so set the view before the controller.
                controller.setView(view);
            }
        }
    }

    protected abstract ScatterPlotMatrixController createController(ScatterPlotMatrixView scatterPlotMatrixView);
}
