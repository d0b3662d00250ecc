/*
 * Base for ordinal filter components. It stores the color factory and the ordinal dimension, and
 * gives each of the six OrdinalFilterComponent property keys an entry in the property map, so
 * every getter below reads a key that was added. The color theme is the only property whose object
 * a caller can swap for another; the others are reached only through their getters. Width and
 * height are left to subclasses.
 */
package com.daltevex.high_d.filters;

import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.molap.subset.OrdinalDimension;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.implementation.EnumProperties;

public abstract class AbstractOrdinalFilterComponent<Component, Format, Color, R, C, V> implements OrdinalFilterComponent<Component, Color, Format> {
    protected final MutableProperties<PropertyType> properties = new EnumProperties<PropertyType>(PropertyType.class);
    protected final OrdinalDimension<R, C, V> dimension;
    protected final CPColorFactory<Color> factory;

    /**
     * Sets the defaults: vertical orientation, not proportional, no axis, filterable, no
     * cumulative view, and a light color theme made from the given factory.
     */
    public AbstractOrdinalFilterComponent(CPColorFactory<Color> factory, OrdinalDimension<R, C, V> dimension) {
        properties.addProperty(PropertyType.Orientation, Orientation.Vertical);
        properties.addProperty(PropertyType.Proportional, Boolean.FALSE);
        properties.addProperty(PropertyType.ShowAxis, Boolean.FALSE);
        properties.addProperty(PropertyType.Filterable, Boolean.TRUE);
        properties.addProperty(PropertyType.ShowCumulative, Boolean.FALSE);
        this.factory = factory;
        this.dimension = dimension;
        properties.addProperty(PropertyType.ColorTheme, new LightColorTheme<Color>(factory));
    }

    @Override
    public MutableProperty<ColorTheme<Color>> getColorTheme() {
        return properties.getProperty(PropertyType.ColorTheme);
    }

    /**
     * Swaps the property object stored under ColorTheme for the given one, instead of changing the
     * theme value held by the current object.
     */
    @Override
    public void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme) {
        properties.replaceProperty(PropertyType.ColorTheme, colorTheme);
    }

    @Override
    public OrdinalDimension<R, C, V> getDimension() {
        return dimension;
    }

    @Override
    public MutableProperty<Orientation> getOrientation() {
        return properties.getProperty(PropertyType.Orientation);
    }

    @Override
    public MutableProperty<Boolean> getProportional() {
        return properties.getProperty(PropertyType.Proportional);
    }

    @Override
    public MutableProperty<Boolean> getShowAxis() {
        return properties.getProperty(PropertyType.ShowAxis);
    }

    @Override
    public MutableProperty<Boolean> getShowCumulative() {
        return properties.getProperty(PropertyType.ShowCumulative);
    }

    @Override
    public MutableProperty<Boolean> getFilterable() {
        return properties.getProperty(PropertyType.Filterable);
    }

    /**
     * Size of the component, supplied by each concrete subclass.
     */
    public abstract int getWidth();

    public abstract int getHeight();
}
