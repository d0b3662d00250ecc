/*
 * Describes the result of a parallel coordinates layout: the axis width and the two track gaps it
 * was computed with, and rectangles looked up per axis group, per axis within a group, and per
 * hierarchy level.
 */
package com.daltevex.high_d.parallelcoordinates.layout;

import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.igraphics.Rectangle2D;

import java.util.List;

/**
 * Rectangles of the groups, axes, headers, sliders, tracks and hierarchy levels of a parallel
 * coordinates view.
 */
public interface ParallelCoordinatesLayout {
    /**
     * These three getters mirror by name the three int arguments of
     * ParallelCoordinatesLayoutEngine.doLayout.
     */
    int getAxisPreferredWidth();

    int getAxisBeforeTrackGap();

    int getAxisAfterTrackGap();

    Rectangle2D getBounds(AxisGroupModel axisGroup);

    Rectangle2D getBounds(AxisGroupModel axisGroup, AxisModel axis);

    Rectangle2D getHeaderBounds(AxisGroupModel axisGroup);

    Rectangle2D getHeaderBounds(AxisGroupModel axisGroup, AxisModel axis);

    Rectangle2D getSliderBounds(AxisGroupModel axisGroup, AxisModel axis);

    Rectangle2D getTrackBounds(AxisGroupModel axisGroup, AxisModel axis);

    Rectangle2D getLevelBounds(int level);

    int getLevelCount();

    List<AxisGroupModel> getAxisGroups(int level);
}
