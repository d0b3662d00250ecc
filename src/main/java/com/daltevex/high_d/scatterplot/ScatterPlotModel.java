package com.daltevex.high_d.scatterplot;

import com.daltevex.coloring.MutableColoring;
import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.filter.Filter;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.visual.Visual;

/**
 * A scatter plot model consists of a data matrix and a descriptor for each
 * row and column. A scatter plot model uses data in a data frame.
 *
 * @param <Color> Color type
 * @param <O> Objects type
 * @param <C> Coloring source data type
 */
public interface ScatterPlotModel<Color, O, C> {

    /**
     * Returns the visuals of the scatter plot.
     *
     * @return visuals
     */
    Visual<Color, O, C> getVisual();

    /**
     * Returns the axis group that is displayed in the current
     * view.
     *
     * @return axis group
     */
    AxisGroupModel getAxisGroupModel();

    /**
     * Probing holds a single object and is kept apart from the multi-object selection returned by
     * getSelection.
     */
    MutableSingleSelection<O> getProbing();

    MutableSelection<O> getSelection();

    Filter<O> getFilter();

    MutableColorMapping<Color, O, C> getColorMapping();

    MutableColoring<Color, O> getColoring();

    /**
     * Number of objects reachable through getObject(int).
     */
    int getObjectCount();

    O getObject(int index);

    AxisModel getXAxisModel();

    AxisModel getYAxisModel();

    AxisModel getSizeAxisModel();

    /**
     * Unlike getXAxisModel, getYAxisModel and getSizeAxisModel, these return mutable single
     * selections of an axis, so the axis mapped to x, y or size can be changed through them.
     */
    MutableSingleSelection<AxisModel> getX();

    MutableSingleSelection<AxisModel> getY();

    MutableSingleSelection<AxisModel> getSize();

    DataFrame getDataFrame();

    DataFrame getAnnotationDataFrame();

    /**
     * Attaches a listener to the scatter plot model that gets notified whenever
     * anything in the model changes.
     *
     * @param listener a listener
     */
    void addScatterPlotListener(ScatterPlotListener listener);

    /**
     * Removes the listener that was attached to the scatter plot model.
     *
     * @param listener a listener
     */
    void removeScatterPlotListener(ScatterPlotListener listener);

}
