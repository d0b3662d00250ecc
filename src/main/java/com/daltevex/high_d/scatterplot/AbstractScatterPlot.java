/*
 * Ties a scatter plot's model, view and controller together and keeps them consistent when any one
 * of them is replaced. Setting the model pushes it into the current view. Setting the view unhooks
 * the old view from the model, gives the new view the model and the class-wide license model, and
 * passes it to the controller. Setting the controller moves the view binding from the old
 * controller to the new one. Subclasses supply the concrete parts through the three factory
 * methods, and load builds a model from a data frame.
 */
package com.daltevex.high_d.scatterplot;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.license.LicenseModel;
import com.daltevex.license.SimpleLicenseModel;
import com.daltevex.molap.dataframe.DataFrame;

public abstract class AbstractScatterPlot<Component, Color, R, C> implements ScatterPlot<Component, Color, R, C> {
    private ScatterPlotModel<Color, R, C> model;
    protected ScatterPlotView<Component, Color, R, C> view;
    protected ScatterPlotController controller;

    /**
     * Static, so every scatter plot shares it; a view only receives it inside setView, so
     * setLicenseKey must run before the view is set for that view to get the key.
     */
    protected static LicenseModel licenseModel;

    public static void setLicenseKey(String licenseName, String licenseKey) {
        licenseModel = new SimpleLicenseModel(ApplicationModelFactory.HIGH_D_API_V1, licenseName, licenseKey);
    }

    protected void load(DataFrame dataFrame) {
        setModel(createModel(dataFrame));
    }

    protected abstract ScatterPlotModel<Color, R, C> createModel(DataFrame dataFrame);

    protected abstract ScatterPlotView<Component, Color, R, C> createView();

    protected abstract ScatterPlotController createController(ScatterPlotView view);

    @Override
    public ScatterPlotModel<Color, R, C> getModel() {
        return model;
    }

    @Override
    public void setModel(ScatterPlotModel<Color, R, C> model) {
        // The comparison is by identity, so setting the same model object again does nothing and
        // the view is not touched.
        if (this.model != model) {
            this.model = model;
            if (view != null) {
                view.setModel(model);
            }
        }
    }

    @Override
    public ScatterPlotView<Component, Color, R, C> getView() {
        return view;
    }

    @Override
    public void setView(ScatterPlotView<Component, Color, R, C> view) {
        if (this.view != view) {
            if (this.view != null) {
                this.view.setModel(null);
            }

            this.view = view;

            if (view != null) {
                this.view.setModel(model);
                this.view.setLicenseModel(licenseModel);
            }
            // The controller follows the view, so interaction reaches the view shown.
            if (controller != null) {
                controller.setView(this.view);
            }
        }
    }

    @Override
    public ScatterPlotController getController() {
        return controller;
    }

    @Override
    public void setController(ScatterPlotController controller) {
        if (this.controller != controller) {
            if (this.controller != null) {
                // A controller being replaced is given a null view; the new controller gets the
                // view current at this call, and setView hands it any later one.
                this.controller.setView(null);
            }

            this.controller = controller;

            if (controller != null) {
                controller.setView(view);
            }
        }
    }

}
