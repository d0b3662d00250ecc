/*
 * Drives a SwingCategoricalFilterComponent for column kind, made by SwingHighDFactory, with mouse
 * presses at bin centres and with arrow keys. Results are read from the visual's filter and
 * selection. open() replaces the factory, component and canvas, so a test can start over on other
 * data. layOut sizes the component and takes the canvas out of its scroll pane. Later tests cover
 * sorting and search, counts reduced over groups, and the Filters panel that holds one filter per
 * visible text axis.
 */
package com.daltevex.high_d.filters;

import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.SwingHighDFactory;
import com.daltevex.high_d.example.CsvDataFrame;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.molap.subset.Reducer;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Kind x holds rows 0, 2 and 5, y row 1, z rows 3 and 4; the canvas shows them side by side.
 */
class CategoricalFilterTest {
    final SwingCPFactory cpFactory = new SwingCPFactory();
    /**
     * These fields are not final because open() replaces them.
     */
    SwingHighDFactory<Integer, String, Object> factory;
    SwingCategoricalFilterComponent<Integer, String, Object, Object> filter;
    Component canvas;

    CategoricalFilterTest() throws Exception {
        // color gives the Filters panel a second text column, and v a number.
        open("kind,color,v\nx,red,1\ny,red,2\nx,blue,3\nz,blue,4\nz,red,5\nx,red,6\n");
    }

    void open(String csv) throws Exception {
        factory = new SwingHighDFactory<Integer, String, Object>(cpFactory, cpFactory, CsvDataFrame.read(new StringReader(csv)));
        filter = (SwingCategoricalFilterComponent<Integer, String, Object, Object>) factory.createCategoricalFilter("kind", null);
        canvas = layOut(filter.getNativeComponent());
    }

    /**
     * Lays the component out and returns its canvas, about 300 pixels wide: 100 a category.
     */
    static Component layOut(JComponent component) throws Exception {
        // A width of 302 leaves about 100 pixels for each of the three categories.
        component.setSize(302, 200);
        component.doLayout();
        // Child 0 is the header label, and child 1 the scroll pane around the canvas.
        JScrollPane scrollPane = (JScrollPane) component.getComponent(1);
        scrollPane.doLayout();
        // Lets the event thread run its queued tasks before the view is read.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return scrollPane.getViewport().getView();
    }

    void press(int bin, int modifiers) {
        // x = 50 + 100 bin hits the centre of that bin: 50, 150 or 250.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK | modifiers, 50 + 100 * bin, 100, 1, false, MouseEvent.BUTTON1));
    }

    void key(int code) {
        // Calls the canvas's first key listener directly instead of dispatching the event.
        canvas.getKeyListeners()[0].keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    List<Integer> kept() {
        List<Integer> kept = new ArrayList<Integer>();
        for (Integer row : factory.getDataFrame().rows()) {
            if (!factory.getVisual().getFilter().isFiltered(row)) {
                kept.add(row);
            }
        }
        return kept;
    }

    Set<Integer> selected() {
        Set<Integer> rows = new TreeSet<Integer>();
        factory.getVisual().getSelection().forEach(rows::add);
        return rows;
    }

    @Test
    void aBarPerCategoryWithItsActiveCount() {
        assertEquals(List.of("x", "y", "z"), filter.getBins());
        // Row 0 is an x and row 3 a z, so x keeps 2 active rows and z keeps 1.
        factory.getVisual().getFilter().setFiltered(List.of(0, 3), true, this);
        assertEquals(2.0, filter.getActiveCount("x"));
        assertEquals(1.0, filter.getActiveCount("z"));
    }

    @Test
    void filterModeKeepsExcludesOrTogglesCategories() {
        // A plain press keeps only x; the same press again clears the filter.
        press(0, 0);
        assertEquals(List.of(0, 2, 5), kept());
        press(0, 0);
        assertEquals(6, kept().size());
        // Ctrl excludes a category: y goes first, then z too, leaving only x.
        press(1, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of(0, 2, 3, 4, 5), kept());
        press(2, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of(0, 2, 5), kept());
    }

    @Test
    void theHeaderCountsTheRowsAllFiltersKeep() {
        // Row 0 is filtered elsewhere, so keeping x leaves rows 2 and 5, which the header shows as
        // 2 of 6.
        factory.getVisual().getFilter().setFiltered(List.of(0), true, this);
        press(0, 0);
        assertEquals("kind (2 of 6)", ((JLabel) filter.getNativeComponent().getComponent(0)).getText());
    }

    @Test
    void theBinOfEmptyCellsCanBeKeptAndSteppedTo() throws Exception {
        // Rows 2 and 4 are blank in kind, and their bin comes last, as null.
        open("kind,v\nx,1\ny,2\n,3\nx,4\n,5\ny,6\n");
        assertEquals(Arrays.asList("x", "y", null), filter.getBins());
        // Ctrl on y excludes its rows 1 and 5.
        press(1, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of(0, 2, 3, 4), kept());
        // Keeps only y, then steps right to the blank bin: rows 2 and 4.
        press(1, 0);
        key(KeyEvent.VK_RIGHT);
        assertEquals(List.of(2, 4), kept());
    }

    @Test
    void toggleAndSelectionModesAndAltSwapsTheMode() {
        factory.getInteractionMode().setValue(InteractionMode.Toggle);
        // Toggle mode from nothing filtered: y alone, then z added, then y removed.
        press(1, 0);
        assertEquals(List.of(1), kept());
        press(2, 0);
        assertEquals(List.of(1, 3, 4), kept());
        press(1, 0);
        assertEquals(List.of(3, 4), kept());
        // Alt makes this one press a filter press; z is the only kept category, so pressing it
        // clears the filter, as a second plain press did in filter mode.
        press(2, InputEvent.ALT_DOWN_MASK);
        assertEquals(6, kept().size());

        factory.getInteractionMode().setValue(InteractionMode.Selection);
        // In selection mode x selects rows 0, 2 and 5, and Ctrl adds y's row 1.
        press(0, 0);
        assertEquals(Set.of(0, 2, 5), selected());
        press(1, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Set.of(0, 1, 2, 5), selected());
    }

    @Test
    void hoveringProbesABinAndArrowsStepAOneCategoryFilter() {
        // A move at x 150 probes bin 1, y; probing is read from the component's field.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, 150, 100, 0, false, 0));
        assertEquals("y", filter.probing.getSelected());
        // The first left arrow keeps z, the next keeps y, and right goes back to z.
        key(KeyEvent.VK_LEFT);
        assertEquals(List.of(3, 4), kept());
        key(KeyEvent.VK_LEFT);
        assertEquals(List.of(1), kept());
        key(KeyEvent.VK_RIGHT);
        assertEquals(List.of(3, 4), kept());
    }

    @Test
    void aSearchNarrowsTheBinsAndSortOrdersThemByCount() {
        // Sorted by count: x has 3, z 2 and y 1.
        filter.getSort().setValue(true);
        assertEquals(List.of("x", "z", "y"), filter.getBins());
        // The search matches z regardless of case.
        filter.setSearch("Z");
        assertEquals(List.of("z"), filter.getBins());
    }

    @Test
    void withAReducerTheCountsAreOfGroups() throws Exception {
        // Counts distinct colors among the given rows: x's rows are red, blue and red, giving 2,
        // and y's single row gives 1.
        Reducer<Integer, Object> distinctColors = new Reducer<Integer, Object>() {
            public double reduce(Collection<Integer> rows) {
                Set<Object> colors = new TreeSet<Object>();
                for (Integer row : rows) {
                    colors.add(factory.getDataFrame().getValueAt(row, "color"));
                }
                return colors.size();
            }
        };
        // The raw cast lets the reducer through where its type parameters differ.
        SwingCategoricalFilterComponent<Integer, String, Object, Object> grouped = (SwingCategoricalFilterComponent<Integer, String, Object, Object>) factory.createCategoricalFilter("kind", (Reducer) distinctColors);
        layOut(grouped.getNativeComponent());
        assertEquals(2.0, grouped.getCount("x"));
        assertEquals(1.0, grouped.getCount("y"));
        // The selected x rows 0 and 5 are both red, so one color.
        factory.getVisual().getSelection().setSelected(List.of(0, 5), true);
        assertEquals(1.0, grouped.getSelectedCount("x"));
        // It paints with a reducer, where it used to throw.
        grouped.getNativeComponent().paint(new java.awt.image.BufferedImage(302, 200, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
    }

    @Test
    void thePanelHoldsAFilterPerVisibleTextAxisAndRebuilds() throws Exception {
        // kind and color are the visible text columns, so the panel holds two filters.
        Filters<JComponent, Color, Integer, String, Object> filters = factory.createFilters();
        JPanel panel = (JPanel) ((JScrollPane) filters.getNativeComponent()).getViewport().getView();
        assertEquals(2, panel.getComponentCount());
        // The first is kind's filter, so pressing its first bin keeps x.
        Component firstCanvas = layOut((JComponent) panel.getComponent(0));
        firstCanvas.dispatchEvent(new MouseEvent(firstCanvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 50, 100, 1, false, MouseEvent.BUTTON1));
        assertEquals(List.of(0, 2, 5), kept());
        // Hiding kind in the filters hierarchy removes its filter, and its restriction with it.
        factory.getFiltersAxisHierarchy().getAxisGroupHierarchy().getRoot().getAxisOrder().setVisible(factory.getFiltersAxisHierarchy().getAxisModel("kind"), false);
        assertEquals(1, panel.getComponentCount());
        assertEquals(6, kept().size());
    }
}
