/*
 * Declares a panel of per-axis filters. setModel gives it the subset data frame its filters act
 * on, the visual, the root group whose axes it shows, and a reducer that SwingHighDFactory passes
 * as null. Its orientation, color theme, show-filtered flag and interaction mode are each held in
 * a property that can be replaced.
 */
package com.daltevex.high_d.filters;

import com.daltevex.crossplatform.CPComponent;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.molap.subset.Reducer;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.properties.MutableProperty;
import com.daltevex.visual.Visual;

/**
 * A panel of filters, one per visible axis of a group.
 */
public interface Filters<Component, Color, R, C, V> extends CPComponent<Component> {
    /**
     * Keys naming the four properties below, one each.
     */
    enum PropertyType {Orientation, ColorTheme, ShowFiltered, InteractionMode}

    enum Orientation {Horizontal, Vertical}

    void setModel(SubsetDataFrame<R, C, V> dataFrame, Visual<Color, R, C> visual, AxisGroupModel<R, C> root, Reducer<R, V> reducer);

    SubsetDataFrame<R, C, V> getSubsetDataFrame();

    MutableProperty<Orientation> getOrientation();

    MutableProperty<ColorTheme<Color>> getColorTheme();

    void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme);

    MutableProperty<Boolean> getShowFiltered();

    void setShowFiltered(MutableProperty<Boolean> showFiltered);

    MutableProperty<InteractionMode> getInteractionMode();

    void setInteractionMode(MutableProperty<InteractionMode> interactionMode);
}
