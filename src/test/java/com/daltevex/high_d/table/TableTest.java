/*
 * Exercises the Swing table built by the factory over a four-row CSV frame in which row y lacks a
 * value for a. The constructor digs the JTable out of the scroll pane at child 0 of the table's
 * component and lays it out at 300 pixels, and the helpers read each cell through its renderer, so
 * tests check the text a user would see. Tests change sorting, column visibility, filtering,
 * interaction mode, formats, renderers and frozen columns through the Table API, then check the
 * JTable, the row header table or the shared visual. The last test builds the statistics view from
 * the same factory and checks that its values follow the filter.
 */
package com.daltevex.high_d.table;

import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.SwingHighDFactory;
import com.daltevex.high_d.example.CsvDataFrame;
import com.daltevex.high_d.statistics.Statistics;
import com.daltevex.high_d.statistics.StatisticsDataFrame;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TableTest {
    final SwingCPFactory cpFactory = new SwingCPFactory();
    final SwingHighDFactory<Integer, String, Object> factory;
    final Table<JComponent, Color, Format, Integer, String, Object> table;
    final JTable jTable;

    TableTest() throws Exception {
        // The text column name is not listed; a and b are the visible columns, and the empty field
        // leaves row y without a value for a.
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("name,a,b\nw,4,10\nx,1,20\ny,,30\nz,3,40\n"));
        factory = new SwingHighDFactory<Integer, String, Object>(cpFactory, cpFactory, frame);
        table = factory.createTable();
        jTable = (JTable) ((JScrollPane) table.getNativeComponent().getComponent(0)).getViewport().getView();
        table.getNativeComponent().setSize(300, 300);
        // Sizes and lays out the component so its scroll pane and JTable have bounds when tests
        // read them.
        table.getNativeComponent().doLayout();
    }

    List<String> column(int column) {
        List<String> values = new ArrayList<String>();
        for (int row = 0; row < jTable.getRowCount(); row++) {
            values.add(text(row, column));
        }
        return values;
    }

    String text(int row, int column) {
        // prepareRenderer applies the renderer and any format to the cell, so the text matches
        // what is painted; a renderer that is not a JLabel falls back to its toString.
        Component cell = jTable.prepareRenderer(jTable.getCellRenderer(row, column), row, column);
        return cell instanceof JLabel ? ((JLabel) cell).getText() : cell.toString();
    }

    /**
     * Goes to the table's own mouse listener: the look and feel's one needs a screen.
     */
    void press(int row, int modifiers) {
        java.awt.event.MouseListener[] listeners = jTable.getMouseListeners();
        // x 5 falls in the first column and y lies 2 pixels below the top edge of the given row,
        // so row 1 is hit at rowHeight + 2.
        listeners[listeners.length - 1].mousePressed(new MouseEvent(jTable, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK | modifiers, 5, jTable.getRowHeight() * row + 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void listsTheRowsAndTheVisibleAxesColumnsSortedAndHidden() {
        assertEquals(2, jTable.getColumnCount());
        assertEquals("a", jTable.getColumnName(0));
        // Rows keep data order at first, and y's missing a renders as an empty string.
        assertEquals(List.of("4", "1", "", "3"), column(0));
        table.setSortKey("b");
        // After both calls the column is ordered by a ascending, 1, 3, 4, with the missing value
        // last.
        table.setSortKey("a");
        assertEquals(List.of("1", "3", "4", ""), column(0));
        table.setColumnVisible("a", false);
        assertEquals("b", jTable.getColumnName(0));
        assertEquals(1, jTable.getColumnCount());
    }

    @Test
    void showFilteredOffDropsFilteredRows() {
        factory.getVisual().getFilter().setFiltered(List.of(0), true, this);
        // Filtering alone leaves row w listed while filtered rows are shown.
        assertEquals(4, jTable.getRowCount());
        // Turning showFiltered off drops w, leaving x, y and z in order.
        factory.getShowFiltered().setValue(false);
        assertEquals(List.of("1", "", "3"), column(0));
    }

    @Test
    void aClickSelectsTogglesFiltersOrOpensDetails() {
        press(1, 0);
        assertTrue(factory.getVisual().getSelection().isSelected(1));
        // In Toggle mode pressing row 3 adds it and pressing the selected row 1 removes it,
        // leaving only 3.
        table.getInteractionMode().setValue(Table.InteractionMode.Toggle);
        press(3, 0);
        press(1, 0);
        assertEquals(List.of(3), selected());
        table.getInteractionMode().setValue(Table.InteractionMode.Filter);
        press(2, 0);
        assertTrue(factory.getVisual().getFilter().isFiltered(2));
        table.getInteractionMode().setValue(Table.InteractionMode.Details);
        // The factory builds a label naming the row it is given, so the text read below shows
        // which row was opened.
        table.setDetailsFactory(false, new Table.DetailsFactory<JComponent, Integer>() {
            public CPComponent<JComponent> createDetails(final Integer row) {
                return new CPComponent<JComponent>() {
                    public JComponent getNativeComponent() {
                        return new JLabel("row " + row);
                    }
                };
            }
        });
        press(3, 0);
        // The details land in child 1 of the table's component, with the factory's label as its
        // first child.
        JComponent details = (JComponent) table.getNativeComponent().getComponent(1);
        assertEquals("row 3", ((JLabel) details.getComponent(0)).getText());
    }

    List<Integer> selected() {
        List<Integer> rows = new ArrayList<Integer>();
        factory.getVisual().getSelection().forEach(rows::add);
        return rows;
    }

    @Test
    void aFormatOrACellRendererChangesWhatACellShows() {
        // The format applies to column a only, turning 4 into 4.00 in row 0.
        table.setFormat("a", new SwingCPFactory.SwingCPFormat(new java.text.DecimalFormat("0.00")));
        assertEquals("4.00", text(0, 0));
        table.setCellRenderer("b", new Table.CellRenderer<JComponent, Integer, String, Object>() {
            public JComponent create() {
                return new JLabel();
            }

            public void render(JComponent editor, Integer row, String column, Object value) {
                ((JLabel) editor).setText(column + row + "=" + value);
            }
        });
        // Row 2 is y and column 1 is b, so the renderer writes b2= followed by the value; the
        // expected 30.0 shows the value arrives as a Double.
        assertEquals("b2=30.0", text(2, 1));
    }

    @Test
    void frozenColumnsStayWhenScrolled() {
        // One frozen column moves a into the scroll pane's row header table, so the main table now
        // starts with b.
        table.setFrozenColumnCount(1);
        JScrollPane scrollPane = (JScrollPane) table.getNativeComponent().getComponent(0);
        JTable frozen = (JTable) scrollPane.getRowHeader().getView();
        assertEquals("a", frozen.getColumnName(0));
        assertEquals("b", jTable.getColumnName(0));
        // Scrolling the main view 40 pixels right must leave the row header at x 0.
        scrollPane.getViewport().setViewPosition(new java.awt.Point(40, 0));
        assertEquals(0, scrollPane.getRowHeader().getViewPosition().x);
    }

    @Test
    void frozenColumnsOpenAtTheirWidth() {
        table.setFrozenColumnCount(2);
        JScrollPane scrollPane = (JScrollPane) table.getNativeComponent().getComponent(0);
        JTable frozen = (JTable) scrollPane.getRowHeader().getView();
        // Layout runs on the scroll pane, the row header and the frozen table in turn so widths
        // are settled before they are read.
        scrollPane.doLayout();
        scrollPane.getRowHeader().doLayout();
        frozen.doLayout();
        int width = 0;
        for (int i = 0; i < 2; i++) {
            assertEquals(frozen.getColumnModel().getColumn(i).getPreferredWidth(), frozen.getColumnModel().getColumn(i).getWidth());
            width += frozen.getColumnModel().getColumn(i).getWidth();
        }
        // The row header viewport is expected to be exactly as wide as the two frozen columns
        // together.
        assertEquals(width, scrollPane.getRowHeader().getWidth());
    }

    @Test
    void statisticsPerColumnFollowTheFilter() throws Exception {
        Statistics<JComponent, Color, Format, Integer, String, Object> statistics = factory.createStatistics();
        // The statistics view is likewise a JTable inside a scroll pane at child 0.
        JTable statisticsTable = (JTable) ((JScrollPane) statistics.getNativeComponent().getComponent(0)).getViewport().getView();
        // Column 0 holds the statistic names under an empty header, so a is column 1 and b column
        // 2; rows follow the order of the Stat constants.
        assertEquals("", statisticsTable.getColumnName(0));
        assertEquals("b", statisticsTable.getColumnName(2));
        int mean = StatisticsDataFrame.Stat.Mean.ordinal();
        assertEquals("Mean", statisticsTable.getValueAt(mean, 0));
        // b holds 10, 20, 30 and 40: mean 25, maximum 40, minimum 10, sum 100.
        assertEquals(25.0, statisticsTable.getValueAt(mean, 2));
        assertEquals(40.0, statisticsTable.getValueAt(StatisticsDataFrame.Stat.Maximum.ordinal(), 2));
        assertEquals(10.0, statisticsTable.getValueAt(StatisticsDataFrame.Stat.Minimum.ordinal(), 2));
        assertEquals(100.0, statisticsTable.getValueAt(StatisticsDataFrame.Stat.Sum.ordinal(), 2));
        // a has only three values because row y is missing one.
        assertEquals(3, statisticsTable.getValueAt(StatisticsDataFrame.Stat.N.ordinal(), 1));
        // Filtering z removes b's 40, so after the wait the mean is 60 / 3 = 20.
        factory.getVisual().getFilter().setFiltered(List.of(3), true, this);
        Thread.sleep(400);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(20.0, statisticsTable.getValueAt(mean, 2));
    }
}
