/*
 * Builds a small CSV frame, a visual and a DefaultAxisHierarchy wired to the visual's probing,
 * selection and filter. It then moves axis intervals and reads back which rows the shared filter
 * still keeps. JUnit makes a fresh instance for every test method, so each test starts from the
 * constructor's unfiltered state. Other tests check that AxisOrderDataFrame follows the root
 * group's axis order, that formatting gives null with nothing to format, and that a
 * DefaultAxisGroupModel hears only the axes it holds.
 */
package com.daltevex.high_d.axis;

import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.axis.group.DefaultAxisGroupModel;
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
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Brushing an axis filters rows in the shared filter, with the axes joined as HighDFactory joins
 * them.
 */
class AxisFilterTest {
    /**
     * Rows 0 to 4 hold num 1 to 5 and one day each; row 5 has only a cat value, so it has neither
     * a number nor a date.
     */
    static final String CSV = "num,cat,day\n1,a,2024-01-01\n2,b,2024-01-02\n3,c,2024-01-03\n4,d,2024-01-04\n5,a,2024-01-05\n,b,\n";

    final SwingCPFactory factory = new SwingCPFactory();
    final CsvDataFrame frame;
    final Visual<Color, Integer, String> visual;
    final DefaultAxisHierarchy<Integer, String> hierarchy;

    AxisFilterTest() throws IOException {
        frame = CsvDataFrame.read(new StringReader(CSV));
        visual = new SimpleVisual<Color, Integer, String>(new SimpleVisualObjects<Integer>(frame), new SimpleColorMapping<Color, Integer, String>(factory, frame));
        StatisticsDataFrame<Integer, String> annotation = new StatisticsDataFrame<Integer, String>(factory, frame, visual.getProbing(), visual.getSelection(), visual.getFilter(), visual.getColorMapping(), visual.getColoring());
        // The SubsetDataFrame reads the frame through the same filter and selection that kept()
        // checks, so what the axes set and what the tests read are one state.
        hierarchy = new DefaultAxisHierarchy<Integer, String>(factory, frame, annotation, new SubsetDataFrame<Integer, String, Object>(frame, visual.getFilter(), visual.getSelection()),
                visual.getProbing(), visual.getSelection(), visual.getFilter(), true, 10);
    }

    /**
     * Returns the unfiltered rows in the frame's own order, so assertions compare ordered lists.
     */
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
        // An interval from 2 with extent 2 covers 2 to 4: rows 1, 2 and 3 stay, and row 5, with no
        // number, is dropped too.
        axis.getInterval().setValue(2, 2);
        assertEquals(List.of(1, 2, 3), kept());
        // A negative extent runs from 4 back to 2 and drops what lies between: value 3 (row 2)
        // goes, values 2 and 4 stay, and row 5 is dropped again.
        axis.getInterval().setValue(4, -2);
        assertEquals(List.of(0, 1, 3, 4), kept());
        // Covering the full range 1 to 5 brings back every row, row 5 included.
        axis.getInterval().setValue(1, 4);
        assertEquals(List.of(0, 1, 2, 3, 4, 5), kept());
    }

    @Test
    void categoricalAxisNarrowsToItsCategories() {
        AxisModel<Integer, String> axis = hierarchy.getAxisModel("cat");
        assertEquals(true, axis.getInterval().isInvertedScale());
        // On this inverted scale the interval from 2 back to 1 keeps categories b and c, so rows
        // 1, 2 and 5 stay.
        axis.getInterval().setValue(2, -1);
        assertEquals(List.of(1, 2, 5), kept());
    }

    @Test
    void dateAxisFilters() {
        AxisModel<Integer, String> axis = hierarchy.getAxisModel("day");
        double day = 24 * 3600 * 1000.0;
        // Starting one day after the earliest date and spanning two days covers the second to
        // fourth dates, rows 1 to 3; row 5 has no date and is dropped.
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
        // Showing the hidden cat axis adds it to the ordered frame, here between day and num.
        hierarchy.getRoot().getAxisOrder().setVisible(hierarchy.getAxisModel("cat"), true);
        assertEquals(List.of("day", "cat", "num"), columns(ordered));
    }

    @Test
    void withoutAnnotationOrCategoriesFormattingGivesNull() throws IOException {
        CsvDataFrame blanks = CsvDataFrame.read(new StringReader("num,empty\n1,\n2,\n"));
        // The two arguments after the data frame are null, and the axes must still answer format
        // requests, with null.
        AxisFactory<Integer, String> plain = new AxisFactory<Integer, String>(factory, blanks, null, null, visual.getProbing(), visual.getSelection(), visual.getFilter());
        assertNull(plain.getAxisModel("num").getFormattedValue(AxisModel.ANNOTATION, 0));
        // The all-blank column gets a categorical axis from this factory, which the cast relies
        // on.
        CategoricalAxisModel<Integer, String> categories = (CategoricalAxisModel<Integer, String>) plain.getAxisModel("empty");
        assertNull(categories.getFormattedValue(AxisModel.ANNOTATION, 0));
        assertNull(categories.getFormattedValue(0.0));
        // A GenericAxisModel built directly over the same column behaves the same way.
        assertNull(new GenericAxisModel<Integer, String>(blanks, null, null, "empty", visual.getProbing(), visual.getSelection(), visual.getFilter()).getFormattedValue(0.0));
    }

    @Test
    void aGroupFromAFrameShowsTenAxesAndHearsOnlyItsMembers() throws IOException {
        // Twelve columns c0 to c11, one row of zeros and one of ones.
        CsvDataFrame wide = CsvDataFrame.read(new StringReader("c0,c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11\n" + "0,".repeat(11) + "0\n" + "1,".repeat(11) + "1\n"));
        DefaultAxisGroupModel<Integer, String> group = new DefaultAxisGroupModel<Integer, String>(factory, "Root", wide, null, visual.getProbing(), visual.getSelection(), visual.getFilter());
        // Of the twelve columns, the group's axis order holds ten.
        assertEquals(10, group.getAxisOrder().size());
        // An array, so the anonymous listener can count into it.
        final int[] changes = {0};
        group.addAxisListener(new AxisListener() {
            public void axisChanged() {
                changes[0]++;
            }
        });
        AxisModel<Integer, String> axis = group.getAxisModel("c0");
        // Once the axis is removed, its interval changes must not reach the group's listeners.
        group.remove(axis);
        axis.getInterval().setValue(0, 0.5);
        assertEquals(0, changes[0]);
        // Added back, one interval change gives exactly one notification.
        group.add(axis);
        axis.getInterval().setValue(0, 1);
        assertEquals(1, changes[0]);
    }

    static List<String> columns(AxisOrderDataFrame<Integer, String, Object> frame) {
        List<String> columns = new ArrayList<String>();
        frame.columns().forEach(columns::add);
        return columns;
    }
}
