/*
 * Checks a statistics frame built over a CSV frame and a simple visual, reading per-column values
 * before and after a row is filtered. A second test checks that a presentation frame over those
 * statistics can be garbage collected once nothing holds it, while a retained one still picks up
 * axes added to its group later. Both tests pause and then drain the Swing event queue before
 * asserting on updated values, because the updates are not expected to be visible straight after
 * the change.
 */
package com.daltevex.high_d.statistics;

import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.axis.AxisFactory;
import com.daltevex.high_d.axis.group.DefaultAxisGroupModel;
import com.daltevex.high_d.example.CsvDataFrame;
import com.daltevex.visual.SimpleVisual;
import com.daltevex.visual.SimpleVisualObjects;
import com.daltevex.visual.Visual;
import org.junit.jupiter.api.Test;

import javax.swing.SwingUtilities;
import java.awt.Color;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StatisticsDataFrameTest {
    @Test
    void statisticsPerColumnFollowTheFilter() throws Exception {
        SwingCPFactory factory = new SwingCPFactory();
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("x,name\n1,a\n2,b\n3,c\n4,d\n10,e\n"));
        Visual<Color, Integer, String> visual = new SimpleVisual<Color, Integer, String>(new SimpleVisualObjects<Integer>(frame), new SimpleColorMapping<Color, Integer, String>(factory, frame));
        StatisticsDataFrame<Integer, String> statistics = new StatisticsDataFrame<Integer, String>(factory, frame, visual.getProbing(), visual.getSelection(), visual.getFilter(), visual.getColorMapping(), visual.getColoring());

        // Over x values 1, 2, 3, 4 and 10: mean 20 / 5 = 4, median 3, P250 2, maximum 10, sum 20
        // and N 5.
        assertEquals(4.0, statistics.getValueAt(StatisticsDataFrame.Stat.Mean, "x"));
        assertEquals(3.0, statistics.getValueAt(StatisticsDataFrame.Stat.Median, "x"));
        assertEquals(2.0, statistics.getValueAt(StatisticsDataFrame.Stat.P250, "x"));
        assertEquals(10.0, statistics.getValueAt(StatisticsDataFrame.Stat.Maximum, "x"));
        assertEquals(20.0, statistics.getValueAt(StatisticsDataFrame.Stat.Sum, "x"));
        assertEquals(5, statistics.getValueAt(StatisticsDataFrame.Stat.N, "x"));
        // The text column name yields null rather than a number.
        assertNull(statistics.getValueAt(StatisticsDataFrame.Stat.Mean, "name"));

        // Filtering row 4 removes the value 10, so the mean should become 10 / 4 = 2.5 and N 4.
        visual.getFilter().setFiltered(List.of(4), true, this);
        // Sleeping and then running an empty task through invokeAndWait lets work posted after the
        // filter change finish before the values are read.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(2.5, statistics.getValueAt(StatisticsDataFrame.Stat.Mean, "x"));
        assertEquals(4, statistics.getValueAt(StatisticsDataFrame.Stat.N, "x"));
    }

    @Test
    void aDiscardedPresentationFrameLeavesTheAxisOrder() throws Exception {
        SwingCPFactory factory = new SwingCPFactory();
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("x,y\n1,2\n3,4\n"));
        Visual<Color, Integer, String> visual = new SimpleVisual<Color, Integer, String>(new SimpleVisualObjects<Integer>(frame), new SimpleColorMapping<Color, Integer, String>(factory, frame));
        StatisticsDataFrame<Integer, String> statistics = new StatisticsDataFrame<Integer, String>(factory, frame, visual.getProbing(), visual.getSelection(), visual.getFilter(), visual.getColorMapping(), visual.getColoring());
        DefaultAxisGroupModel<Integer, String> group = new DefaultAxisGroupModel<Integer, String>("Root");
        PresentationStatisticsDataFrame<Integer, String> shown = new PresentationStatisticsDataFrame<Integer, String>(factory, statistics, group);
        // This frame is reachable only through the weak reference, so it can be collected unless
        // statistics or group keep a strong reference to it.
        WeakReference<Object> discarded = new WeakReference<Object>(new PresentationStatisticsDataFrame<Integer, String>(factory, statistics, group));
        // Calls System.gc up to 50 times, 10 ms apart, stopping as soon as the reference clears.
        for (int i = 0; i < 50 && discarded.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(discarded.get());

        // With the group still empty, the retained frame's column index already holds one entry.
        assertEquals(1, shown.getColumnIndex().getSize());
        // Adding axis y to the group is expected to reach the retained frame after the wait below,
        // showing it still follows the group.
        group.add(new AxisFactory<Integer, String>(factory, frame, null, null, visual.getProbing(), visual.getSelection(), visual.getFilter()).getAxisModel("y"));
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertTrue(shown.getColumnIndex().contains("y"));
    }
}
