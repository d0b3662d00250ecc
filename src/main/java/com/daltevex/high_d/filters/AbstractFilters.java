/*
 * Shared base for filter views. It keeps the data model passed to setModel and a property map with
 * default values. It calls the subclass hook updateAxis whenever the model is set, and whenever
 * the axis order of the current root reports any change. The listener is attached only in
 * setModel, so this class never runs updateAxis before subsetDataFrame, visual, root and reducer
 * have been assigned. All property getters and setters go through the same map, keyed by
 * PropertyType.
 */
package com.daltevex.high_d.filters;

import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.molap.subset.Reducer;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.order.OrderEvent;
import com.daltevex.order.OrderListener;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.implementation.EnumProperties;
import com.daltevex.visual.Visual;

public abstract class AbstractFilters<Component, Color, R, C, V> implements Filters<Component, Color, R, C, V> {
    protected SubsetDataFrame<R, C, V> subsetDataFrame;
    protected Visual<Color, R, C> visual;
    protected AxisGroupModel<R, C> root;
    protected Reducer<R, V> reducer;
    protected final MutableProperties<PropertyType> properties = new EnumProperties<PropertyType>(PropertyType.class);

    /**
     * Sends each of the four order events (reorder, visibility, add, remove) to updateAxis in the
     * same way. Subclasses therefore rebuild from the whole current axis order rather than from
     * the details of the event.
     */
    private final OrderListener<AxisModel<R,C>> orderListener = new OrderListener<AxisModel<R, C>>() {
        @Override
        public void orderChanged(OrderEvent<AxisModel<R, C>> event) {
            updateAxis();
        }

        @Override
        public void orderVisibility(OrderEvent<AxisModel<R, C>> event) {
            updateAxis();
        }

        @Override
        public void orderAdded(OrderEvent<AxisModel<R, C>> event) {
            updateAxis();
        }

        @Override
        public void orderRemoved(OrderEvent<AxisModel<R, C>> event) {
            updateAxis();
        }
    };

    /**
     * Sets the four defaults: horizontal orientation, a light color theme built from the given
     * factory, filtered rows hidden, and filter interaction mode.
     */
    public AbstractFilters(CPColorFactory<Color> colorFactory) {
        properties.addProperty(PropertyType.Orientation, Orientation.Horizontal);
        properties.addProperty(PropertyType.ColorTheme, new LightColorTheme<Color>(colorFactory));
        properties.addProperty(PropertyType.ShowFiltered, Boolean.FALSE);
        properties.addProperty(PropertyType.InteractionMode, InteractionMode.Filter);
    }

    @Override
    public void setModel(SubsetDataFrame<R, C, V> dataFrame, Visual<Color, R, C> visual, AxisGroupModel<R, C> root, Reducer<R, V> reducer) {
        this.subsetDataFrame = dataFrame;
        this.visual = visual;
        // The listener moves from the previous root to this one, so axis order changes of this
        // root alone drive updateAxis.
        if (this.root != null) {
            this.root.getAxisOrder().removeOrderListener(orderListener);
        }
        this.root = root;
        this.reducer = reducer;
        root.getAxisOrder().addOrderListener(orderListener);
        // Called last so that updateAxis sees all four new model fields. The root must be
        // non-null, because its axis order is used just above.
        updateAxis();
    }

    @Override
    public SubsetDataFrame<R, C, V> getSubsetDataFrame() {
        return subsetDataFrame;
    }

    /**
     * Runs on every setModel call and on every axis order event from the current root. Subclasses
     * read subsetDataFrame, root and the other model fields here.
     */
    protected abstract void updateAxis();

    @Override
    public MutableProperty<Orientation> getOrientation() {
        return properties.getProperty(PropertyType.Orientation);
    }

    @Override
    public MutableProperty<ColorTheme<Color>> getColorTheme() {
        return properties.getProperty(PropertyType.ColorTheme);
    }

    /**
     * Puts the given property object in place of the current one under the same key, rather than
     * setting a new value on the existing object.
     */
    @Override
    public void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme) {
        properties.replaceProperty(PropertyType.ColorTheme, colorTheme);
    }

    @Override
    public MutableProperty<Boolean> getShowFiltered() {
        return properties.getProperty(PropertyType.ShowFiltered);
    }

    @Override
    public void setShowFiltered(MutableProperty<Boolean> showFiltered) {
        properties.replaceProperty(PropertyType.ShowFiltered, showFiltered);
    }

    @Override
    public MutableProperty<InteractionMode> getInteractionMode() {
        return properties.getProperty(PropertyType.InteractionMode);
    }

    @Override
    public void setInteractionMode(MutableProperty<InteractionMode> interactionMode) {
        properties.replaceProperty(PropertyType.InteractionMode, interactionMode);
    }
}
