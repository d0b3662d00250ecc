/*
 * Keeps a distributions model, view and controller wired together. Setting the model pushes it
 * into the current view. Setting the view detaches the old view, hands the new one the model and
 * the shared license model, and rebinds the controller. Setting the controller unbinds the old one
 * and binds the new one to the current view. Subclasses supply concrete parts through the abstract
 * create methods and build a model from a data frame with load.
 */
package com.daltevex.high_d.distributions;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.license.LicenseModel;
import com.daltevex.license.SimpleLicenseModel;
import com.daltevex.molap.dataframe.DataFrame;

public abstract class AbstractDistributions<Component, Color, Row, Column, Value, Bin>
        implements Distributions<Component, Color, Row, Column, Value, Bin> {
    /**
     * This is static, so all instances share it, and a view receives it only when setView attaches
     * that view. Views attached before setLicenseKey keep whatever value they got then.
     */
    protected static LicenseModel licenseModel;

    public static void setLicenseKey(String user, String key) {
        // Each call replaces the shared license model with a new one tied to the high-D API
        // identifier.
        licenseModel = new SimpleLicenseModel(ApplicationModelFactory.HIGH_D_API_V1, user, key);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Model
    private DistributionsModel<Color, Row, Column, Value, Bin> model;

    protected void load(DataFrame dataFrame) {
        // This goes through setModel, so an already attached view is updated too.
        setModel(createModel(dataFrame));
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // View
    protected DistributionsView<Component, Color, Row, Column, Value, Bin> view;


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Controller
    protected DistributionsController controller;


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Model
    @Override
    public DistributionsModel<Color, Row, Column, Value, Bin> getModel() {
        return model;
    }

    @Override
    public void setModel(DistributionsModel<Color, Row, Column, Value, Bin> model) {
        // The identity check means setting the same model again does not touch the view.
        if (this.model != model) {
            this.model = model;

            if (view != null) {
                view.setModel(model);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // View
    @Override
    public DistributionsView<Component, Color, Row, Column, Value, Bin> getView() {
        return view;
    }

    @Override
    public void setView(DistributionsView<Component, Color, Row, Column, Value, Bin> view) {
        if (this.view != view) {
            if (this.view != null) {
                // The outgoing view is cleared so it no longer refers to this model.
                this.view.setModel(null);
            }
            this.view = view;
            if (this.view != null) {
                this.view.setModel(model);
                this.view.setLicenseModel(licenseModel);
            }
            // The controller follows the view, so it stops acting on the outgoing one.
            if (controller != null) {
                controller.setView(this.view);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Controller
    @Override
    public DistributionsController getController() {
        return controller;
    }

    @Override
    public void setController(DistributionsController controller) {
        // The identity check avoids unbinding and rebinding a controller that is already in place.
        if (this.controller != controller) {
            // The outgoing controller is unbound from the view. The new one is bound to whichever
            // view is attached at this moment, and setView hands it any later one.
            if (this.controller != null) {
                this.controller.setView(null);
            }
            this.controller = controller;
            if (this.controller != null) {
                this.controller.setView(view);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected abstract DistributionsModel<Color, Row, Column, Value, Bin> createModel(DataFrame dataFrame);

    protected abstract DistributionsView<Component, Color, Row, Column, ?, ?> createView();

    /**
     * None of the create methods are called in this class, so building and attaching the parts
     * falls to subclasses, which pass the results to the setters.
     */
    protected abstract DistributionsController createController(DistributionsView view);
}
