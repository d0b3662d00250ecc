package com.daltevex.high_d.statistics;

import com.daltevex.crossplatform.CPComponent;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.properties.MutableProperty;
import com.daltevex.visual.Visual;

/**
 * A table of statistics: a row per statistic, a column per axis of the group.
 */
public interface Statistics<Component, Color, Format, R, C, V> extends CPComponent<Component> {
    void setModel(DataFrame dataFrame, Visual<Color, R, C> visual, AxisGroupModel<StatisticsDataFrame.Stat, C> axisGroupModel);

    MutableProperty<ColorTheme<Color>> getColorTheme();

    void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme);
}
