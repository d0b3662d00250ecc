/*
 * Ties a parallel coordinates matrix model to its view and keeps them in step. Changing the model
 * pushes it into the attached view, and attaching a view detaches the previous one and hands the
 * new one the current model and the license. The license comes from setLicenseKey, which stores it
 * in a static field shared by every instance.
 */
package com.daltevex.high_d.parallelcoordinatesmatrix;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.license.LicenseModel;
import com.daltevex.license.SimpleLicenseModel;
import com.daltevex.molap.dataframe.DataFrame;

/**
 * Abstract Parallel Coordinates Matrix.
 */
public abstract class AbstractParallelCoordinatesMatrix<Component, Color, R, C> implements ParallelCoordinatesMatrix<Component, Color, R, C> {

    /**
     * Shared by every instance and written only by setLicenseKey. A view receives it only when
     * attached through setView, so a key set afterwards does not reach views that are already
     * attached.
     */
    protected static LicenseModel licenseModel;
    private ParallelCoordinatesMatrixModel model;

    protected ParallelCoordinatesMatrixView<Component, Color> view;
    protected ParallelCoordinatesMatrixController controller;

    public static void setLicenseKey(String userName, String licenseCode) {
        licenseModel = new SimpleLicenseModel(ApplicationModelFactory.HIGH_D_API_V1, userName, licenseCode);
    }

    public ParallelCoordinatesMatrixModel getModel() {
        return model;
    }

    @Override
    public void setModel(ParallelCoordinatesMatrixModel model) {
        // The identity check skips a repeated assignment. An attached view is always handed the
        // new model, even when it is null.
        if (this.model != model) {
            this.model = model;
            if (view != null) {
                view.setModel(model);
            }
        }
    }


    /**
     * @return Parallel Matrix Plot view
     */
    @Override
    public ParallelCoordinatesMatrixView<Component, Color> getView() {
        return view;
    }

    public void setView(ParallelCoordinatesMatrixView<Component, Color> view) {
        if (this.view != view) {
            // The outgoing view is given a null model first so it lets go of the current one. For
            // AbstractParallelCoordinatesMatrixView, this removes the order listener it
            // registered.
            if (this.view != null) {
                this.view.setModel(null);
            }
            this.view = view;
            if (view != null) {
                this.view.setModel(model);
                this.view.setLicenseModel(licenseModel);
            }
        }
    }

    protected abstract ParallelCoordinatesMatrixModel createParallelCoordinatesMatrixModel(DataFrame dataFrame);

    protected abstract ParallelCoordinatesMatrixView createView();
}
