/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.rubberband;

import com.daltevex.transform.twod.TwoDScreenTransform;

/**
 * A rubber band kept in world coordinates, so it follows zooming and panning.
 */
public class ScreenTransformRubberBand extends SimpleRubberBand {
    private final TwoDScreenTransform transform;

    public ScreenTransformRubberBand(TwoDScreenTransform transform) {
        this.transform = transform;
    }

    @Override
    protected double toWorldX(int x) {
        return transform.getX().screenToWorld(x);
    }

    @Override
    protected double toWorldY(int y) {
        return transform.getY().screenToWorld(y);
    }

    @Override
    protected double toScreenX(double x) {
        return transform.getX().worldToScreen(x);
    }

    @Override
    protected double toScreenY(double y) {
        return transform.getY().worldToScreen(y);
    }
}
