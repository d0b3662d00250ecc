package com.daltevex.high_d.axis;

import com.daltevex.crossplatform.swing.SwingRangeSlider;

import javax.swing.JComponent;

/**
 * Swing axis view: a range slider whose thumbs are the axis interval, so dragging them brushes
 * the axis.
 */
public class SwingAxisView<Row, C> extends AbstractAxisView<JComponent, Row, C> {
    public SwingAxisView(AxisModel<Row, C> axisModel, int topInset, int bottomInset) {
        super(new SwingRangeSlider(topInset, bottomInset));
        setModel(axisModel);
    }

    @Override
    public JComponent getNativeComponent() {
        return rangeSliderView.getNativeComponent();
    }
}
