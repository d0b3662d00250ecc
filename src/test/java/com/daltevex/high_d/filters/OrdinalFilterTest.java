/*
 * Builds a SwingOrdinalFilterComponent with four bins for column v and drives it with synthetic
 * drags. It checks per-bin counts, the rows the visual keeps, labels and formats. A second frame
 * with a date column checks date labels and the horizontal layout.
 */
package com.daltevex.high_d.filters;

import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.SwingHighDFactory;
import com.daltevex.high_d.example.CsvDataFrame;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Values 0 to 8 in 4 bins of width 2, on a canvas 400 pixels wide: 50 pixels a unit.
 */
class OrdinalFilterTest {
    final SwingCPFactory cpFactory = new SwingCPFactory();
    final SwingHighDFactory<Integer, String, Object> factory;
    final SwingOrdinalFilterComponent<Integer, String, Object> filter;
    final JComponent canvas;

    OrdinalFilterTest() throws Exception {
        // v holds 0, 1, 3, 5, 7.5 and 8 and is blank on row 6; in bins of width 2 that gives 2, 1,
        // 1 and 2, with the top value 8 in the last bin.
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("v,w\n0,1\n1,1\n3,1\n5,1\n7.5,1\n8,1\n,1\n"));
        factory = new SwingHighDFactory<Integer, String, Object>(cpFactory, cpFactory, frame);
        filter = (SwingOrdinalFilterComponent<Integer, String, Object>) factory.createOrdinalFilter("v", null, 4);
        canvas = filter.getNativeComponent();
        canvas.setSize(400, 200);
    }

    /**
     * Press, drag and release at mid-height brush a range from x1 to x2.
     */
    void drag(int x1, int x2) {
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x1, 100, 1, false, MouseEvent.BUTTON1));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x2, 100, 1, false, MouseEvent.BUTTON1));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x2, 100, 1, false, MouseEvent.BUTTON1));
    }

    List<Integer> kept() {
        List<Integer> kept = new ArrayList<Integer>();
        factory.getVisual().getVisible().forEach(kept::add);
        return kept;
    }

    @Test
    void countsTheColumnsValuesPerBin() {
        // Array 0 counts every value and array 1 only the active ones: filtering row 0, value 0,
        // lowers bin 0 of the second array to 1.
        assertArrayEquals(new int[]{2, 1, 1, 2}, filter.getCounts()[0]);
        factory.getVisual().getFilter().setFiltered(List.of(0), true, this);
        assertArrayEquals(new int[]{1, 1, 1, 2}, filter.getCounts()[1]);
    }

    @Test
    void narrowingTheRangeFiltersTheRowsOutsideUntilReset() {
        // At 50 pixels a unit, x 250 is 5 and x 40 is 0.8; a right-to-left drag still gives the
        // range 0.8 to 5.
        drag(250, 40);
        // From 0.8 to 5: values 1, 3 and 5.
        assertEquals(List.of(1, 2, 3), kept());
        // The filter's own bars still count every row.
        assertArrayEquals(new int[]{2, 1, 1, 2}, filter.getCounts()[1]);
        // Reset drops the range, and all seven rows come back, the blank one too.
        filter.reset();
        assertEquals(7, kept().size());
    }

    @Test
    void aFormatChangesTheLabels() {
        // Bin 1's label is its start value, 2, in the default format.
        assertEquals("2", filter.getLabel(1));
        filter.setFormat(new SwingCPFactory.SwingCPFormat(new java.text.DecimalFormat("0.0#")));
        assertEquals("2.0", filter.getLabel(1));
    }

    SwingOrdinalFilterComponent<Integer, String, Object> dateFilter() throws Exception {
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("d,w\n2024-01-01,1\n2024-01-09,2\n"));
        // Uses the overload that takes no reducer and no bin count.
        return (SwingOrdinalFilterComponent<Integer, String, Object>) new SwingHighDFactory<Integer, String, Object>(cpFactory, cpFactory, frame).createOrdinalFilter("d");
    }

    @Test
    void withoutAFormatADateColumnIsLabelledWithDates() throws Exception {
        // The expected text comes from the same default-locale formatter, so the test holds in any
        // locale.
        assertEquals(DateFormat.getDateInstance().format(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-01")), dateFilter().getLabel(0));
    }

    @Test
    void horizontalLabelsTakeTheWidthOfTheWidest() throws Exception {
        SwingOrdinalFilterComponent<Integer, String, Object> dates = dateFilter();
        // Horizontal orientation, on a tall and narrow component.
        dates.getOrientation().setValue(OrdinalFilterComponent.Orientation.Horizontal);
        dates.getNativeComponent().setSize(200, 400);
        BufferedImage image = new BufferedImage(200, 400, BufferedImage.TYPE_INT_RGB);
        dates.getNativeComponent().paint(image.getGraphics());
        // Beside the first bin's full bar, below its label: no bar in the label strip.
        assertEquals(image.getRGB(199, 30), image.getRGB(200 - 20, 30));
    }

    @Test
    void filterableOffIgnoresInput() {
        // With filtering switched off, the same drag changes nothing.
        filter.getFilterable().setValue(false);
        drag(250, 40);
        assertEquals(7, kept().size());
    }
}
