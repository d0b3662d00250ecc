package com.daltevex.high_d.axis.locations;

import com.daltevex.high_d.axis.Alignment;
import com.daltevex.high_d.axis.AxisModel;

/**
 * Horizontal positions of axes, from 0 to 1, and the dragging of one axis.
 */
public interface AxisLocations {
    Double getLocation(Alignment alignment, AxisModel model);

    void setLocation(Alignment alignment, AxisModel model, double location);

    void drag(Alignment alignment, AxisModel model, double location);

    void stopDragging();
}
