/*
 * Interface of the parallel coordinates matrix model, generic over color, object and column types
 * and extending VisualObjects over its objects. It hands out the data frame, axis group, axis
 * hierarchy and settings the matrix is built from, alongside the visual state, and keeps listeners
 * that are told of its changes.
 */
package com.daltevex.high_d.parallelcoordinatesmatrix;

import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.coloring.MutableColoring;
import com.daltevex.filter.Filter;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.hierarchy.AxisHierarchy;
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinatesSettings;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.visual.Visual;
import com.daltevex.visual.VisualObjects;

/**
 * Model of a parallel coordinates matrix: the data, the shared visual and the group of axes it
 * pairs.
 */
public interface ParallelCoordinatesMatrixModel<Color, O, C> extends VisualObjects<O> {
    void addParallelCoordinatesMatrixListener(ParallelCoordinatesMatrixListener listener);

    void removeParallelCoordinatesMatrixListener(ParallelCoordinatesMatrixListener listener);

    Visual<Color, O, C> getVisual();

    MutableSingleSelection<O> getProbing();

    MutableSelection<O> getSelection();

    /**
     * Unlike the scatter plot matrix model, the filter is returned as a plain Filter rather than a
     * MutableFilter.
     */
    Filter<O> getFilter();

    MutableColorMapping<Color, O, C> getColorMapping();

    MutableColoring<Color, O> getColoring();

    AxisGroupModel getAxisGroupModel();

    DataFrame getDataFrame();

    AxisHierarchy getAxisHierarchy();

    ParallelCoordinatesSettings getSettings();
}
