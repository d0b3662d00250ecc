/*
 * Interface of the scatter plot matrix model, extending VisualObjects over its objects. Besides
 * the visual state with a mutable filter, it exposes its axes by index together with a position
 * for each, and keeps listeners that are told of changes.
 */
package com.daltevex.high_d.scatterplotmatrix;

import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.coloring.MutableColoring;
import com.daltevex.filter.MutableFilter;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.visual.Visual;
import com.daltevex.visual.VisualObjects;

/**
 * Model of a scatter plot matrix: the shared visual and the axes of its rows and columns, with
 * their positions from 0 to 1.
 */
public interface ScatterPlotMatrixModel<Color, O, C> extends VisualObjects<O> {
    void addScatterPlotMatrixListener(ScatterPlotMatrixListener listener);

    void removeScatterPlotMatrixListener(ScatterPlotMatrixListener listener);

    Visual<Color, O, C> getVisual();

    MutableSingleSelection<O> getProbing();

    MutableSelection<O> getSelection();

    MutableFilter<O> getFilter();

    MutableColorMapping<Color, O, C> getColorMapping();

    MutableColoring<Color, O> getColoring();

    AxisModel getAxisModel(int index);

    int getAxisCount();

    /**
     * The boxed Double return type allows a null result, while setLocation only takes a primitive
     * value.
     */
    Double getLocation(AxisModel axisModel);

    void setLocation(AxisModel axisModel, double location);

    AxisGroupModel getAxisGroupModel();
}
