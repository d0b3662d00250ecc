package com.daltevex.high_d.tablelens;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.license.LicenseModel;
import com.daltevex.license.SimpleLicenseModel;
import com.daltevex.molap.dataframe.DataFrame;

/**
 * A table lens.
 */
public abstract class AbstractTableLens<Component, Color, R, C> implements TableLens<Component, Color, R, C> {

    /**
     * Static, so every table lens shares it. A view receives it only when attached through
     * setView; views attached earlier keep the value they were given.
     */
    protected static LicenseModel licenseModel;

    /**
     * Affects only views attached after this call.
     */
    public static void setLicenseKey(final String name, final String key) {
        licenseModel = new SimpleLicenseModel(ApplicationModelFactory.HIGH_D_API_V1, name, key);
    }

    private TableLensModel<Color, R, C> model;
    protected TableLensView<Component, Color, R, C> view;
    protected TableLensController<Component, Color, R, C> controller;

    /**
     * Goes through setModel so an attached view also receives the new model.
     */
    protected void load(DataFrame dataFrame) {
        setModel(createModel(dataFrame));
    }

    @Override
    public void setModel(TableLensModel model) {
        // Identity check: passing the current model again does not notify the view.
        if (this.model != model) {
            this.model = model;
            if (view != null) {
                view.setModel(model);
            }
        }
    }

    @Override
    public TableLensModel getModel() {
        return model;
    }

    @Override
    public TableLensView<Component, Color, R, C> getView() {
        return view;
    }

    @Override
    public void setView(TableLensView<Component, Color, R, C> view) {
        // The old view is detached from the model before the new one receives the model and then
        // the license model.
        if (this.view != view) {
            if (this.view != null) {
                this.view.setModel(null);
            }

            this.view = view;
            if (view != null) {
                view.setModel(model);
                this.view.setLicenseModel(licenseModel);
            }
        }
    }

    @Override
    public TableLensController getController() {
        return controller;
    }

    @Override
    public void setController(TableLensController controller) {
        // The old controller loses its view. The new one gets the current view. setView does not
        // update the controller, so set the view first or call setController again.
        if (this.controller != controller) {
            if (this.controller != null) {
                this.controller.setView(null);
            }

            this.controller = controller;
            if (this.controller != null) {
                this.controller.setView(view);
            }
        }
    }

    /* ------------------------------------ factory methods ------------------------------------ */
    /**
     * Creates the table lens model. To be implemented by the specific table lens implementation.
     *
     * @param dataFrame The initial data frame.
     * @return The data model.
     */
    protected abstract TableLensModel<Color, R, C> createModel(DataFrame dataFrame);

    /**
     * Creates the table lens view. To be implemented by the specific table lens implementation.
     *
     * @return The view.
     */
    protected abstract TableLensView<Component, Color, R, C> createView();

    /**
     * Creates the table lens controller. To be implemented by the specific table lens implementation.
     *
     * @param view The view.
     * @return The controller.
     */
    protected abstract TableLensController createController(TableLensView view);

}
