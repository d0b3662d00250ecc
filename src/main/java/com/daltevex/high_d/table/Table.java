/*
 * Declares what a table component offers callers: a data model with its visual and axis groups,
 * sorting, column visibility, formats and renderers, frozen columns, a details factory, and
 * mutable properties for show-filtered, interaction mode, distribution and color theme. The nested
 * enums name the keys and the allowed values of those properties.
 */
package com.daltevex.high_d.table;

import com.daltevex.crossplatform.CPComponent;
import com.daltevex.format.CPFormat;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.properties.MutableProperty;
import com.daltevex.visual.Visual;

public interface Table<Component, Color, Format, R, C, V> extends CPComponent<Component> {

    void setModel(ShowFilteredDataFrame<R, C, V> dataFrame, Visual<Color, R, C> visual, AxisGroupModel<R, C> axisGroupModel);

    DataFrame<R, C, V> getSortedDataFrame();

    MutableProperty<ColorTheme<Color>> getColorTheme();
    void setColorTheme(MutableProperty<ColorTheme<Color>> property);

    void adjustColumns(boolean includingHeader, boolean includingRowHeader);

    void setColumnVisible(final C column, final boolean value);

    void setHidable(final C column, final boolean hidable);

    void setSortKey(C column);

    void setLocksmith(Object locksmith);

    void setFormat(final C column, final CPFormat format);

    void setFrozenColumnCount(int count);

    void reset();

    MutableProperty<Boolean> getShowFiltered();
    void setShowFiltered(MutableProperty<Boolean> showFiltered);

    MutableProperty<InteractionMode> getInteractionMode();

    MutableProperty<Boolean> getShowDistribution();

    /* ---------------------------------------- renderer ------------------------------------------- */
    interface CellRenderer<Component, R, C, V> {
        /**
         * Called to make a component that render later fills. Render receives that component along
         * with the row, column and value of the cell to show.
         */
        Component create();

        void render(Component editor, R row, C column, V value);
    }

    /**
     * Renderers are set per column, so each column can draw its cells differently.
     */
    void setCellRenderer(C column, CellRenderer<Component, R, C, V> renderer);

    /* ------------------------------------ details behaviour ------------------------------------- */

    interface DetailsFactory<Component, R> {
        CPComponent<Component> createDetails(final R row);
    }

    void setDetailsFactory(final boolean individualDetails, final DetailsFactory<Component, R> factory);

    /**
     * These are the keys of AbstractTable's property store, which registers one property with a
     * default value for each constant.
     */
    public static enum PropertyType {
        ShowFiltered,
        InteractionMode,
        Style,
        ColorTheme,
        ShowDistribution
    }

    /**
     * AbstractTable starts tables in Select mode.
     */
    public static enum InteractionMode {
        Select,
        Toggle,
        Filter,
        Details,
        None
    }

    /**
     * AbstractTable uses Border as the default style.
     */
    public static enum Style {
        Border,
        Alternate
    }

}
