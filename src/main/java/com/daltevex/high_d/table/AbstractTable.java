/*
 * A base for tables that keeps their display settings as mutable properties in one store keyed by
 * PropertyType. The constructor registers five properties with defaults: show filtered on, Select
 * interaction, Border style, distribution shown, and a light theme. Each getter fetches its
 * property from that store by key. The locksmith object defaults to the table itself, and the
 * selection-mode flag is a plain field outside the store.
 */
package com.daltevex.high_d.table;

import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.implementation.EnumProperties;

public abstract class AbstractTable<Component, Color, Format, R, C, V> implements Table<Component, Color, Format, R, C, V> {

    /**
     * Holds one property per PropertyType key. The getters depend on the constructor having added
     * every key, and the type argument each getter passes must match the value type added for that
     * key.
     */
    protected final MutableProperties<PropertyType> properties = new EnumProperties<PropertyType>(PropertyType.class);

    private boolean selectionMode = true;
    /**
     * Set to this table in the constructor; setLocksmith can replace it with any object, including
     * null.
     */
    private Object locksmith;

    public AbstractTable(final CPColorFactory<Color> colorFactory) {
        properties.addProperty(PropertyType.ShowFiltered, true);
        properties.addProperty(PropertyType.InteractionMode, InteractionMode.Select);
        properties.addProperty(PropertyType.Style, Style.Border);
        properties.addProperty(PropertyType.ShowDistribution, true);
        // The theme is built from the factory passed in, so its colors come in the table's own
        // Color type.
        properties.addProperty(PropertyType.ColorTheme, new LightColorTheme<Color>(colorFactory));

        locksmith = this;
    }

    public Object getLocksmith() {
        return locksmith;
    }

    @Override
    public void setLocksmith(Object locksmith) {
        this.locksmith = locksmith;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public MutableProperty<Boolean> getShowFiltered() {
        return properties.<Boolean>getProperty(PropertyType.ShowFiltered);
    }

    @Override
    public MutableProperty<InteractionMode> getInteractionMode() {
        return properties.<InteractionMode>getProperty(PropertyType.InteractionMode);
    }

    @Override
    public MutableProperty<Boolean> getShowDistribution() {
        return properties.<Boolean>getProperty(PropertyType.ShowDistribution);
    }

    public MutableProperty<Style> getStyle() {
        return properties.<Style>getProperty(PropertyType.Style);
    }

    @Override
    public MutableProperty<ColorTheme<Color>> getColorTheme() {
        return properties.<ColorTheme<Color>>getProperty(PropertyType.ColorTheme);
    }
    @Override
    public void setColorTheme(MutableProperty<ColorTheme<Color>> property) {
        // Swaps the stored property object itself rather than its value, so getColorTheme returns
        // the given instance from then on, while callers that fetched the old property keep the
        // old one.
        properties.replaceProperty(PropertyType.ColorTheme, property);
    }
}
