/*
 * Contract for a filter component over a categorical dimension. It exposes its settings as mutable
 * properties keyed by PropertyType, plus label and format setters. Only the color theme, the
 * show-filtered flag and the interaction mode have setters that swap the whole property object;
 * the rest are reached only through getters.
 */
package com.daltevex.high_d.filters;

import com.daltevex.crossplatform.CPComponent;
import com.daltevex.format.CPFormat;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.molap.subset.Dimension;
import com.daltevex.properties.MutableProperty;

public interface CategoricalFilterComponent<Component, Color> extends CPComponent<Component> {
    /**
     * Holds one key for each of the fourteen property getters in this interface, matched to them
     * by name.
     */
    static enum PropertyType {
        Orientation,
        MinItemSize,
        MaxItemSize,
        GapSize,
        Proportional,
        ShowFiltered,
        Sort,
        ShowAxis,
        Filterable,
        ShowCumulative,
        ShowDistribution,
        NullLabel,
        ColorTheme,
        InteractionMode
    }

    /**
     * A separate Orientation enum, distinct from the ordinal component's enum that has the same
     * two constants.
     */
    static enum Orientation {
        Horizontal,
        Vertical
    }

    MutableProperty<ColorTheme<Color>> getColorTheme();

    void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme);

    Dimension getDimension();

    MutableProperty<Orientation> getOrientation();

    MutableProperty<Integer> getMinItemSize();

    MutableProperty<Integer> getMaxItemSize();

    MutableProperty<Integer> getGapSize();

    MutableProperty<Boolean> getProportional();

    MutableProperty<Boolean> getShowFiltered();

    void setShowFiltered(MutableProperty<Boolean> showFiltered);

    MutableProperty<Boolean> getSort();

    MutableProperty<Boolean> getShowAxis();

    MutableProperty<Boolean> getShowCumulative();

    MutableProperty<Boolean> getFilterable();

    MutableProperty<Boolean> getShowDistribution();

    MutableProperty<String> getNullLabel();

    MutableProperty<InteractionMode> getInteractionMode();

    void setInteractionMode(MutableProperty<InteractionMode> interactionMode);

    void updateLabel();

    void setLabel(String label);

    void setFormat(CPFormat cpFormat);
}
