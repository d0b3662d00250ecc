package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.coloring.MutableColoring;
import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.filter.MutableFilter;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.hierarchy.AxisHierarchy;
import com.daltevex.high_d.axis.locations.AxisLocations;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.visual.Visual;
import com.daltevex.visual.VisualObjects;

/**
 * Objects are keyed by type O. C is the column type used by axes and color mapping.
 */
public interface ParallelCoordinatesModel<Color, O, C> extends VisualObjects<O> {

    Visual<Color, O, C> getVisual();

    /**
     * Returns the probing. The probing isActive returns <code>true</code> when the
     * cursor is above a visual mark that represents the object.
     */
    MutableSingleSelection<O> getProbing();

    /**
     * Returns the mutable selection.
     */
    MutableSelection<O> getSelection();

    /**
     * Returns the mutable filter.
     */
    MutableFilter<O> getFilter();

    /**
     * Returns the mutable color mapping.
     */
    MutableColorMapping<Color, O, C> getColorMapping();

    /**
     * Returns the coloring.
     */
    MutableColoring<Color, O> getColoring();

    /**
     * Returns the number of objects.
     */
    int getObjectCount();

    /**
     * Returns an <code>Object</code> of the given row index.
     */
    O getObject(int rowIndex);

    /**
     * Returns the settings for this model. Settings may change the behavior of the model.
     */
    ParallelCoordinatesSettings getSettings();

    /**
     * Returns the axis hierarchy the model is using to organize the axes.
     */
    AxisHierarchy<O, C> getAxisHierarchy();

    /**
     * Adds listener to listen to model changes.
     */
    void addParallelCoordinatesListener(ParallelCoordinatesListener listener);

    /**
     * Removes listener.
     */
    void removeParallelCoordinateListener(ParallelCoordinatesListener listener);

    /**
     * Returns the axis the user selected by clicking the corresponding axis button.
     */
    Iterable<AxisModel> getSelectedAxis();

    /**
     * Returns whether the axis is hidden.
     */
    boolean isHidden(AxisModel axisModel);

    /**
     * Sets the axis hidden or not.
     */
    void setHidden(AxisModel axisModel, boolean hidden);

    /**
     * Sets all axis visible.
     */
    void unhideAllAxis();

    /**
     * Returns the axis positions for one group of the hierarchy.
     */
    AxisLocations getAxisLocations(AxisGroupModel axisGroupModel);

    /**
     * Makes numerical axes visible. The visibility of other axes is left unchanged.
     */
    void showAllNumerical();

    /**
     * Gives every listed axis one shared range covering all of their ranges.
     */
    void makeCommonRange(Iterable<AxisModel<O, C>> axisModel);

    /**
     * Sets each axis range from its column's minimum and maximum.
     */
    void makeDataRange(Iterable<AxisModel<O, C>> axisModel);

    /**
     * Resets each axis interval to cover that axis's full range.
     */
    void resetRanges(Iterable<AxisModel<O, C>> axisModel);
}
