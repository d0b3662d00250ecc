/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.visual;

import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.coloring.MutableColoring;
import com.daltevex.filter.MutableFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;

/**
 * The shared state of linked views: probing, selection, filter and colours, and the layers that
 * follow from them.
 */
public interface Visual<Color, O, C> {
    MutableSingleSelection<O> getProbing();

    MutableSelection<O> getSelection();

    MutableFilter<O> getFilter();

    MutableColorMapping<Color, O, C> getColorMapping();

    MutableColoring<Color, O> getColoring();

    /**
     * Probing and selection of annotation rows, such as the statistics of the columns.
     */
    MutableSelection<Object> getAnnotationProbing();

    MutableSelection<Object> getAnnotationSelection();

    /**
     * Objects the filter hides.
     */
    VisualLayer<O> getFiltered();

    /**
     * Objects the filter keeps.
     */
    VisualLayer<O> getVisible();

    /**
     * Objects that can be picked: those the filter keeps.
     */
    VisualLayer<O> getActive();

    /**
     * Kept objects the colour mapping colours.
     */
    VisualLayer<O> getColorMapped();

    /**
     * Kept objects given a colour of their own.
     */
    VisualLayer<O> getColored();

    /**
     * The selected objects while more than one is selected.
     */
    VisualLayer<O> getMultipleSelected();

    /**
     * The selected object while exactly one is selected.
     */
    VisualLayer<O> getSingleSelected();

    VisualLayer<O> getProbed();
}
