package com.daltevex.high_d.axis;

import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.axis.hierarchy.DefaultAxisHierarchy;
import com.daltevex.high_d.example.CsvDataFrame;
import com.daltevex.high_d.statistics.StatisticsDataFrame;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.visual.SimpleVisual;
import com.daltevex.visual.SimpleVisualObjects;
import com.daltevex.visual.Visual;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Brushing an axis filters rows in the shared filter, with the axes joined as HighDFactory joins
 * them.
 */
class AxisFilterTest {
    static final String CSV = "num,cat,day\n1,a,2024-01-01\n2,b,2024-01-02\n3,c,2024-01-03\n4,d,2024-01-04\n5,a,2024-01-05\n,b,\n";

    final SwingCPFactory factory = new SwingCPFactory();
    final CsvDataFrame frame;
    final Visual<Color, Integer, String> visual;
    final DefaultAxisHierarchy<Integer, String> hierarchy;

    AxisFilterTest() throws IOException {
        frame = CsvDataFrame.read(new StringReader(CSV));
        visual = new SimpleVisual<Color, Integer, String>(new SimpleVisualObjects<Integer>(frame), new SimpleColorMapping<Color, Integer, String>(factory, frame));
        StatisticsDataFrame<Integer, String> annotation = new StatisticsDataFrame<Integer, String>(factory, frame, visual.getProbing(), visual.getSelection(), visual.getFilter(), visual.getColorMapping(), visual.getColoring());
        hierarchy = new DefaultAxisHierarchy<Integer, String>(factory, frame, annotation, new SubsetDataFrame<Integer, String, Object>(frame, visual.getFilter(), visual.getSelection()),
                visual.getProbing(), visual.getSelection(), visual.getFilter(), true, 10);
    }

    List<Integer> kept() {
        List<Integer> kept = new ArrayList<Integer>();
        for (Integer row : frame.rows()) {
            if (!visual.getFilter().isFiltered(row)) {
                kept.add(row);
            }
        }
        return kept;
    }

    @Test
    void numericIntervalFiltersOutsideAndReversedFiltersBetween() {
        AxisModel<Integer, String> axis = hierarchy.getAxisModel("num");
        axis.getInterval().setValue(2, 2);
        assertEquals(List.of(1, 2, 3), kept());
        axis.getInterval().setValue(4, -2);
        assertEquals(List.of(0, 1, 3, 4), kept());
        axis.getInterval().setValue(1, 4);
        assertEquals(List.of(0, 1, 2, 3, 4, 5), kept());
    }

    @Test
    void categoricalAxisNarrowsToItsCategories() {
        AxisModel<Integer, String> axis = hierarchy.getAxisModel("cat");
        assertEquals(true, axis.getInterval().isInvertedScale());
        axis.getInterval().setValue(2, -1);
        assertEquals(List.of(1, 2, 5), kept());
    }

    @Test
    void dateAxisFilters() {
        AxisModel<Integer, String> axis = hierarchy.getAxisModel("day");
        double day = 24 * 3600 * 1000.0;
        axis.getInterval().setValue(axis.getMinimum() + day, 2 * day);
        assertEquals(List.of(1, 2, 3), kept());
    }

    @Test
    void axisOrderDataFrameFollowsTheVisibleOrder() {
        AxisOrderDataFrame<Integer, String, Object> ordered = new AxisOrderDataFrame<Integer, String, Object>(frame, hierarchy.getRoot().getAxisOrder());
        // The main hierarchy shows the numeric and date axes only.
        assertEquals(List.of("num", "day"), columns(ordered));
        hierarchy.getRoot().getAxisOrder().moveToNext(hierarchy.getAxisModel("num"), false);
        assertEquals(List.of("day", "num"), columns(ordered));
        hierarchy.getRoot().getAxisOrder().setVisible(hierarchy.getAxisModel("cat"), true);
        assertEquals(List.of("day", "cat", "num"), columns(ordered));
    }

    static List<String> columns(AxisOrderDataFrame<Integer, String, Object> frame) {
        List<String> columns = new ArrayList<String>();
        frame.columns().forEach(columns::add);
        return columns;
    }
}
