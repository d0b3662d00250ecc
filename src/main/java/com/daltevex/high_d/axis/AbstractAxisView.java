/*
 * Base for axis views that ties an axis model to a range slider: setModel wraps the model's
 * interval in a BoundedIntervalRangeSliderAdapter and hands that adapter to the slider view given
 * at construction.
 */
package com.daltevex.high_d.axis;

import com.daltevex.slider.BoundedIntervalRangeSliderAdapter;
import com.daltevex.slider.RangeSliderModel;
import com.daltevex.slider.RangeSliderView;

/**
 * Base class for axis views.
 */
public abstract class AbstractAxisView<Component, Row, C> implements AxisView<Component> {

    /**
     * Axis model that this view is bound to.
     */
    private AxisModel<Row, C> axisModel;
    protected RangeSliderModel rangeSliderModel;
    protected RangeSliderView<Component> rangeSliderView;

    public AbstractAxisView(RangeSliderView<Component> rangeSliderView) {
        this.rangeSliderView = rangeSliderView;
    }

    public AxisModel getModel() {
        return axisModel;
    }

    /**
     * rangeSliderModel stays null until this runs, and each call builds a new adapter.
     */
    public void setModel(AxisModel<Row, C> axisModel) {
        this.axisModel = axisModel;
        rangeSliderModel = new BoundedIntervalRangeSliderAdapter(axisModel.getInterval());
        rangeSliderView.setModel(rangeSliderModel);
    }

}
