package com.daltevex.high_d.statistics;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.table.SwingTable;
import com.daltevex.high_d.table.Table;

import javax.swing.JComponent;
import java.awt.Color;
import java.text.Format;

/**
 * Swing statistics: the statistics of the columns in a Swing table.
 */
public class SwingStatistics<R, C, V> extends AbstractStatistics<JComponent, Color, Format, R, C, V> {
    public SwingStatistics(CPFactory factory, ColorMapFactory<Color> colorMapFactory) {
        super(factory, colorMapFactory);
    }

    /**
     * Runs in the parent constructor, before this class's fields exist, so it makes its own Swing
     * platform factory.
     */
    @Override
    protected Table<JComponent, Color, Format, StatisticsDataFrame.Stat, C, Object> createTable() {
        return new SwingTable<StatisticsDataFrame.Stat, C, Object>(new SwingCPFactory());
    }
}
