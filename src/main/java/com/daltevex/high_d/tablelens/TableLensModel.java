/*
 * Declares what a table lens draws from: the rows in their sorted order, and the shared visual
 * with its selection, probing, filter and colouring. It also holds the axis group, a location for
 * each axis, and the show-filtered property. setOrder picks the sort axis, and listeners added
 * here are told when the model changes.
 */
package com.daltevex.high_d.tablelens;

import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.coloring.MutableColoring;
import com.daltevex.filter.MutableFilter;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.Property;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.visual.Visual;
import com.daltevex.visual.VisualObjects;

/**
 * Model of a table lens: the rows in their sorted order, the shared visual and the axes.
 */
public interface TableLensModel<Color, R, C> extends VisualObjects<R> {
    void addTableLensListener(TableLensListener listener);

    void removeTableLensListener(TableLensListener listener);

    /**
     * The rows in the order the lens shows them.
     */
    UniqueIndex<R> getSortedRows();

    Visual<Color, R, C> getVisual();

    int getIndex(R row);

    /**
     * Probing holds at most one row, the one under the pointer.
     */
    MutableSingleSelection<R> getProbing();

    MutableSelection<R> getSelection();

    MutableFilter<R> getFilter();

    MutableColorMapping<Color, R, C> getColorMapping();

    MutableColoring<Color, R> getColoring();

    int getAxisCount();

    Iterable<AxisModel> getSelectedAxis();

    Double getLocation(AxisModel axisModel);

    /**
     * Sets the location that getLocation reports for the axis.
     */
    void setLocation(AxisModel axisModel, double location);

    AxisGroupModel<R, C> getAxisGroupModel();

    Property<Boolean> getShowFiltered();

    /**
     * Takes a mutable property, so the caller can share one show-filtered value with other views.
     */
    void setShowFiltered(MutableProperty<Boolean> showFiltered);

    /**
     * Sorts the rows by the axis.
     */
    void setOrder(AxisModel axisModel);
}
