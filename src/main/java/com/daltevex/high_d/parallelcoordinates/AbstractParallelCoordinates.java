/*
 * Ties one model, view and controller together, pushing each new model into the current view and
 * the current view into each new controller. Each setter acts only when the new value is a
 * different object. A replaced view or controller is first detached by giving it a null model or
 * view. setView does not pass the new view to an existing controller, so the view must be set
 * before the controller.
 */
package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.license.LicenseModel;
import com.daltevex.license.SimpleLicenseModel;
import com.daltevex.molap.dataframe.DataFrame;

public abstract class AbstractParallelCoordinates<Component, Color, R, C> implements ParallelCoordinates<Component, Color, R, C> {

  /**
   * Static, so one license is shared by every instance, and views receive it only at the moment
   * setView attaches them.
   */
  protected static LicenseModel licenseModel;

  private ParallelCoordinatesModel<Color, R, C> model;
  protected ParallelCoordinatesView<Component, Color, R, C> view;
  protected ParallelCoordinatesController controller;

  /**
   * Call this before setView, because a view attached earlier keeps whatever licenseModel held at
   * that time, possibly null.
   */
  public static void setLicenseKey(String licensee, String licenseKey) {
    licenseModel = new SimpleLicenseModel(ApplicationModelFactory.HIGH_D_API_V1, licensee, licenseKey);
  }

  protected void load(DataFrame table) {
    setModel(createModel(table));
  }

  public ParallelCoordinatesModel<Color, R, C> getModel() {
    return model;
  }

  public void setModel(ParallelCoordinatesModel<Color, R, C> model) {
    // The identity check means passing the same model again does not call view.setModel a second
    // time.
    if (this.model != model) {
      this.model = model;
      if (view != null) {
        view.setModel(model);
      }
    }
  }

  public ParallelCoordinatesView<Component, Color, R, C> getView() {
    return view;
  }

  public void setView(ParallelCoordinatesView<Component, Color, R, C> view) {
    if (this.view != view) {
      // The outgoing view is given a null model so it no longer draws or reacts to the shared
      // model.
      if (this.view != null) {
        this.view.setModel(null);
      }

      this.view = view;
      
      if (view != null) {
        view.setModel(model);
        view.setLicenseModel(licenseModel);
      }
    }
  }

  public ParallelCoordinatesController getController() {
    return controller;
  }

  public void setController(ParallelCoordinatesController controller) {
    if (this.controller != controller) {
      if (this.controller != null) {
        this.controller.setView(null);
      }
      
      this.controller = controller;
      
      // The controller receives whatever view is current, which may still be null if setView has
      // not run yet.
      if (controller != null) {
        controller.setView(view);
      }
    }
  }

  protected abstract ParallelCoordinatesModel<Color, R, C> createModel(DataFrame table);

  protected abstract ParallelCoordinatesView<Component, Color, R, C> createView();

  protected abstract ParallelCoordinatesController createController(ParallelCoordinatesView view);
}
