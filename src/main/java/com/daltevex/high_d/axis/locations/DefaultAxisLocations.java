/*
 * Places axes at fractions of the available width, derived from each axis's index in a shared
 * visible order and the chosen alignment. While dragging, the dragged axis reports the raw pointer
 * location, and each drag step moves it past any neighbour whose location it crosses, so the other
 * axes shift to their computed slots.
 */
package com.daltevex.high_d.axis.locations;

import com.daltevex.high_d.axis.Alignment;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.order.MutableVisibleOrder;
import com.daltevex.properties.Property;

public class DefaultAxisLocations<Row, C> implements AxisLocations {

    private final MutableVisibleOrder<AxisModel<Row, C>> order;
    private final Property<Integer> locationCount;

    /**
     * Null means no drag is in progress; it is compared by reference in getLocation.
     */
    private AxisModel draggedModel = null;
    private double draggedLocation = Double.NaN;

    public DefaultAxisLocations(MutableVisibleOrder<AxisModel<Row, C>> order, Property<Integer> locationCount) {
        this.order = order;
        this.locationCount = locationCount;
    }

    @Override
    public Double getLocation(Alignment alignment, AxisModel model) {
        if (draggedModel == model) {
            return draggedLocation;
        } else {
            return computeLocation(alignment, model);
        }
    }

    @Override
    public void setLocation(Alignment alignment, AxisModel model, double location) {
        // This moves at most one step each way per call, so a jump across several axes catches up
        // over successive drag calls.
        AxisModel previous = order.previous(model);
        if (previous != null && location < getLocation(alignment, previous)) {
            order.moveToPrevious(model, false);
        }
        // This is read after the possible backward move, so the neighbour comes from the updated
        // order.
        AxisModel next = order.next(model);
        if (next != null && location > getLocation(alignment, next)) {
            order.moveToNext(model, false);
        }
    }

    @Override
    public void drag(Alignment alignment, AxisModel model, double location) {
        draggedModel = model;
        draggedLocation = location;
        setLocation(alignment, model, location);
    }

    @Override
    public void stopDragging() {
        // draggedLocation is left stale, since it is only read while draggedModel matches.
        draggedModel = null;
    }

    double computeLocation(Alignment alignment, AxisModel model) {
        int index = order.indexOf(model);
        // With 4 axes and index 1: Left 0.25, Center 0.375, Fill 1/3, Right 0.5. A single axis
        // fills from 0.
        int axisCount = Math.min(locationCount.getValue(), order.size());
        // The cap by locationCount means an index at or past that count yields a location of 1 or
        // more.
        switch (alignment) {
            case Left:
                 return (double) index/axisCount;
            case Center:
                return 1.0/axisCount/2 + (double) index/axisCount;
            case Fill:
                // Fill pins the first and last axes to exactly 0 and 1.
                return axisCount > 1 ? (double) index/(axisCount-1) : 0.0;
            case Right:
                return (double) (index + 1)/axisCount;
        }

        // This is returned for any alignment value without a case above.
        return Double.NaN;
    }
}
