/*
 * A cross-platform component that exposes the axis group model it displays.
 */
package com.daltevex.high_d.axis.group;

import com.daltevex.crossplatform.CPComponent;

public interface AxisGroupView<Component> extends CPComponent<Component> {
    AxisGroupModel getAxisGroupModel();
}
