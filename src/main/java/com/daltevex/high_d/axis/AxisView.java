package com.daltevex.high_d.axis;

import com.daltevex.crossplatform.CPComponent;

/**
 * A cross-platform component that shows one axis model.
 */
public interface AxisView<Component> extends CPComponent<Component> {
    AxisModel getModel();
}
