/*
 * Exercises a factory-made parallel coordinates plot end to end. Each test builds a fresh
 * PlotFixture over the four-row frame and drives it with synthetic AWT mouse events or property
 * changes. Results are checked in the factory's shared visual (selection, probing, filter) or in
 * pixels of a painted 600 x 400 image. Most positions come from the fixture's x and y helpers,
 * which read the live layout, so they track layout changes. Row indices are zero-based: the line
 * at value 1 is row 0, at 2 row 1, at 3 row 2.
 */
package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.filter.implementation.SimpleFilter;
import com.daltevex.high_d.HighDFactory;
import com.daltevex.high_d.SwingHighDFactory;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.example.CsvDataFrame;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.high_d.statistics.StatisticsDataFrame;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.properties.implementation.SimpleProperty;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ParallelCoordinatesTest {
    /**
     * Background colour as a 24-bit RGB value; a pixel equal to it means nothing was drawn there.
     */
    static final int WHITE = 0xffffff;

    static int rgb(BufferedImage image, int x, int y) {
        // Masking off the top byte drops the alpha that getRGB reports, so results compare
        // directly with 24-bit colours such as WHITE.
        return image.getRGB(x, y) & 0xffffff;
    }

    static Set<Integer> selected(PlotFixture f) {
        // Collected into a sorted set so it compares with Set.of and prints in row order on
        // failure.
        Set<Integer> rows = new TreeSet<Integer>();
        f.factory.getVisual().getSelection().forEach(rows::add);
        return rows;
    }

    @Test
    void drawsEachRowsLine() throws Exception {
        PlotFixture f = new PlotFixture();
        BufferedImage image = f.paint();
        // Halfway between axes a and b, rows 0 to 2 run level at their values, because their a and
        // b are equal.
        int middle = (f.x("a") + f.x("b")) / 2;
        for (int value = 1; value <= 3; value++) {
            assertNotEquals(WHITE, rgb(image, middle, f.y("a", value)), "row " + value);
        }
        // This midpoint is where row 3's a value 1.5 sits; the test expects white here because
        // that row has no b, so no a-b segment is drawn for it.
        assertEquals(WHITE, rgb(image, middle, (f.y("a", 1) + f.y("a", 2)) / 2));
    }

    @Test
    void hoveringProbesTheNearestRowAndLabelsItsValues() throws Exception {
        PlotFixture f = new PlotFixture();
        int x = (f.x("a") + f.x("b")) / 2;
        // Two pixels below the value-3 line; the nearest row, row 2, should still be probed.
        PlotFixture.mouse(f.canvas(), MouseEvent.MOUSE_MOVED, x, f.y("a", 3) + 2, 0);
        assertEquals(2, f.factory.getVisual().getProbing().getSelected());
        BufferedImage image = f.paint();
        // The label of the value 3, on a dark backdrop below the value at the axis.
        Color backdrop = new Color(image.getRGB(f.x("b") - 1, f.y("b", 3) + 22));
        // Only red and blue are bounded, so any dark shade of backdrop passes.
        assertTrue(backdrop.getRed() < 90 && backdrop.getBlue() < 90, backdrop.toString());

        // Leaving the component clears the probed row.
        PlotFixture.mouse(f.canvas(), MouseEvent.MOUSE_EXITED, x, 5, 0);
        assertNull(f.factory.getVisual().getProbing().getSelected());
    }

    @Test
    void pressSelectsTogglesOrFiltersByMode() throws Exception {
        PlotFixture f = new PlotFixture();
        int x = (f.x("a") + f.x("b")) / 2;
        Component canvas = f.canvas();
        // A plain press on the value-2 line replaces the selection with row 1; Ctrl then adds row
        // 2; a plain press on empty space clears it.
        PlotFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, x, f.y("a", 2), 0);
        assertEquals(Set.of(1), selected(f));
        PlotFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, x, f.y("a", 3), InputEvent.CTRL_DOWN_MASK);
        assertEquals(Set.of(1, 2), selected(f));
        PlotFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, x, f.y("a", 1) - 60, 0);
        assertEquals(Set.of(), selected(f));

        // The cast relies on the Swing factory building a Swing controller, on which the mode is
        // set directly.
        SwingParallelCoordinatesController<Integer, String> controller = (SwingParallelCoordinatesController<Integer, String>) f.plot.getController();
        controller.setMode(InteractionMode.Toggle);
        // Starting from an empty selection, Toggle flips one row per plain press: row 0 on, row 2
        // on, row 0 off, leaving only row 2.
        PlotFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, x, f.y("a", 1), 0);
        PlotFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, x, f.y("a", 3), 0);
        PlotFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, x, f.y("a", 1), 0);
        assertEquals(Set.of(2), selected(f));

        controller.setMode(InteractionMode.Filter);
        // In Filter mode the same press filters the hit row (row 0, at value 1) instead of
        // selecting it.
        PlotFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, x, f.y("a", 1), 0);
        assertTrue(f.factory.getVisual().getFilter().isFiltered(0));
    }

    @Test
    void altDragRubberBandSelectsTheRowsInside() throws Exception {
        PlotFixture f = new PlotFixture();
        int x = (f.x("a") + f.x("b")) / 2;
        // A 20-pixel-wide band from above value 3 to below value 2 holds rows 1 and 2.
        PlotFixture.drag(f.canvas(), x - 10, f.y("a", 3) - 10, x + 10, f.y("a", 2) + 10, InputEvent.ALT_DOWN_MASK);
        assertEquals(Set.of(1, 2), selected(f));
        // A band around value 3 alone leaves only row 2, so a band without Ctrl replaces rather
        // than adds.
        PlotFixture.drag(f.canvas(), x - 10, f.y("a", 3) - 10, x + 10, f.y("a", 3) + 10, InputEvent.ALT_DOWN_MASK);
        assertEquals(Set.of(2), selected(f));
        // With the multiple-selection key the rows inside are added to the selection.
        PlotFixture.drag(f.canvas(), x, f.y("a", 1), x + 10, f.y("a", 2) - 10, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        // Row 0 joins rows 1 and 2 kept from the previous band.
        assertEquals(Set.of(0, 1, 2), selected(f));
    }

    @Test
    void narrowingASliderFiltersAndGhostsOrHidesTheFilteredLines() throws Exception {
        PlotFixture f = new PlotFixture();
        JComponent slider = (JComponent) f.view.getAxisView(f.axis("a")).getNativeComponent();
        // Slider events use the slider's own coordinates, so view y values are shifted by the
        // slider's top.
        int top = slider.getY();
        // The top thumb, at 3, dragged down to 2.5 filters the row at 3.
        PlotFixture.drag(slider, slider.getWidth() / 2, f.y("a", 3) - top, slider.getWidth() / 2, f.y("a", 2.5) - top, 0);
        List<Integer> filtered = new ArrayList<Integer>();
        f.factory.getVisual().getFilter().forEach(filtered::add);
        // Only row 2, at 3 on a, lies above 2.5; row 3 at 1.5 stays in range.
        assertEquals(List.of(2), filtered);

        int middle = (f.x("a") + f.x("b")) / 2;
        // With filtered lines shown, row 2 is drawn in a colour that is neither background nor
        // that of unfiltered row 1.
        int ghosted = rgb(f.paint(), middle, f.y("a", 3));
        assertNotEquals(WHITE, ghosted);
        assertNotEquals(rgb(f.paint(), middle, f.y("a", 2)), ghosted);
        // Turning showFiltered off leaves the filtered row undrawn, so its pixel is background.
        f.factory.getShowFiltered().setValue(false);
        assertEquals(WHITE, rgb(f.paint(), middle, f.y("a", 3)));
    }

    @Test
    void draggingAnAxisHeaderReordersTheAxes() throws Exception {
        PlotFixture f = new PlotFixture();
        // The header of axis a is found by hit-testing the plot's component near its top edge, at
        // y 5.
        Component header = f.plot.getNativeComponent().getComponentAt(f.x("a"), 5);
        // In header-local pixels, the drag ends 30 pixels past b's position, so a is dropped after
        // b, giving b, a, c.
        PlotFixture.drag(header, 10, 5, 10 + f.x("b") - f.x("a") + 30, 5, 0);
        List<String> order = new ArrayList<String>();
        for (Object axis : f.root().getAxisOrder()) {
            order.add(((com.daltevex.high_d.axis.AxisModel) axis).getName());
        }
        assertEquals(List.of("b", "a", "c"), order);
        // The layout follows the new order: b's line is now left of a's.
        assertTrue(f.x("b") < f.x("a"));
    }

    @Test
    void factorySettingsReachTheView() throws Exception {
        PlotFixture f = new PlotFixture();
        // Properties are set on the factory and read back on the view, so the test expects the
        // factory to pass its settings on to views it built.
        f.factory.getShowFiltered().setValue(false);
        f.factory.getRendering().setValue(CPCanvas.Rendering.AlphaBlended);
        assertFalse(f.view.getShowFiltered().getValue());
        assertEquals(CPCanvas.Rendering.AlphaBlended, f.view.getRendering().getValue());
        // A theme whose background is black; the pixel at 150, 390 is expected to show background
        // and so read 0.
        f.factory.getColorTheme().setValue(new LightColorTheme<Color>(f.cpFactory) {
            @Override
            public CPColor<Color> getBackground() {
                return f.cpFactory.createColor(0, 0, 0);
            }
        });
        assertEquals(0, rgb(f.paint(), 150, 390));
    }

    @Test
    void forColumnsShowsThoseColumnsAndSharesTheSelection() throws Exception {
        PlotFixture f = new PlotFixture();
        // Derives a factory over columns c and a, in that order, and builds a plot from it.
        HighDFactory<JComponent, Color, java.text.Format, Integer, String, Object> derived = f.factory.forColumns("c", "a");
        ParallelCoordinates<JComponent, Color, Integer, String> plot = derived.createParallelCoordinates();
        List<String> order = new ArrayList<String>();
        for (Object axis : derived.getAxisHierarchy().getAxisGroupHierarchy().getRoot().getAxisOrder()) {
            order.add(((com.daltevex.high_d.axis.AxisModel) axis).getName());
        }
        assertEquals(List.of("c", "a"), order);
        // Selecting in the derived plot shows in the original factory's visual, so both share one
        // selection.
        plot.getModel().getSelection().setSelected(2);
        assertEquals(Set.of(2), selected(f));
        // The same axis models: brushing in one filters in both.
        assertTrue(derived.getAxisHierarchy().getAxisModel("a") == f.axis("a"));
    }

    @Test
    void getSelectedAxisListsTheHeldAxesWithoutAddingAny() throws Exception {
        PlotFixture f = new PlotFixture();
        ParallelCoordinates<JComponent, Color, Integer, String> plot = f.factory.forColumns("c", "a").createParallelCoordinates();
        // Holds the header buttons of all three axes, including b, which the derived plot does not
        // show.
        for (String column : new String[]{"c", "b", "a"}) {
            f.axis(column).getButtonModel().setValue(true);
        }
        List<String> names = new ArrayList<String>();
        for (AxisModel axis : plot.getModel().getSelectedAxis()) {
            names.add(axis.getName());
        }
        // Only held axes of the derived plot are listed, a before c, not in the plot's c, a order.
        assertEquals(List.of("a", "c"), names);
        // Reading the held axes must not add b to the derived plot's axes.
        assertEquals(2, plot.getModel().getAxisHierarchy().getAxisGroupHierarchy().getRoot().getAxisOrder().size());
    }

    @Test
    void aNewDataFrameGetsItsOwnSubsetAndAnnotationFrames() throws Exception {
        PlotFixture f = new PlotFixture();
        // Creates the annotation frame before the swap, so the test checks that an existing one is
        // replaced.
        f.factory.getAnnotationDataFrame();
        // Four rows, from the fixture CSV.
        assertEquals(4, f.factory.getSubsetDataFrame().getRowCount());
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("a,b\n5,6\n7,8\n"));
        f.factory.setDataFrame(frame);
        // Two rows, from the new frame.
        assertEquals(2, f.factory.getSubsetDataFrame().getRowCount());
        assertTrue(((StatisticsDataFrame) f.factory.getAnnotationDataFrame()).getDataFrame() == frame);
    }

    @Test
    void aSwappedDataFrameDrivesTheModelAndTheOldOneNoLonger() throws Exception {
        PlotFixture f = new PlotFixture();
        SimpleFilter<Integer> oldFilter = new SimpleFilter<Integer>();
        SimpleFilter<Integer> newFilter = new SimpleFilter<Integer>();
        // The model is built directly over a subset with its own filter, outside the factory.
        DefaultParallelCoordinatesModel<Color, Integer, String> model = new DefaultParallelCoordinatesModel<Color, Integer, String>(
                new SubsetDataFrame<Integer, String, Object>(f.frame, oldFilter, null), f.factory.getVisual(), f.factory.getAxisHierarchy(), new DefaultParallelCoordinatesSettings());
        // A one-cell array lets the anonymous listener bump a counter held by this method.
        final int[] changes = {0};
        model.addParallelCoordinatesListener(new ParallelCoordinatesListener() {
            public void pararallelCoordinatesChanged() {
                changes[0]++;
            }
        });
        // The swap itself fires one change.
        model.setDataFrame(new SubsetDataFrame<Integer, String, Object>(f.frame, newFilter, null));
        assertEquals(1, changes[0]);
        // A change in the old subset's filter no longer reaches the model, so the model stopped
        // listening to it.
        oldFilter.setFiltered(0, true, this);
        assertEquals(1, changes[0]);
        // A change in the new subset's filter does.
        newFilter.setFiltered(0, true, this);
        assertEquals(2, changes[0]);
        // The count follows the new subset: four rows less the filtered row 0.
        assertEquals(3, model.getObjectCount());
    }

    @Test
    void factoriesGivenTheVisualShareIt() throws Exception {
        PlotFixture f = new PlotFixture();
        // The two constructors that take a visual, the second also taking the axis hierarchies.
        List<SwingHighDFactory<Integer, String, Object>> factories = List.of(
                new SwingHighDFactory<Integer, String, Object>(f.cpFactory, f.cpFactory, f.frame, f.factory.getVisual()),
                new SwingHighDFactory<Integer, String, Object>(f.cpFactory, f.cpFactory, f.frame, null, f.factory.getVisual(), f.factory.getAxisHierarchy(), f.factory.getFiltersAxisHierarchy()));
        for (int row = 0; row < factories.size(); row++) {
            // Each factory selects its own index, 0 then 1, and the original visual shows just
            // that row, so setSelected replaces rather than adds.
            factories.get(row).createParallelCoordinates().getModel().getSelection().setSelected(row);
            assertEquals(Set.of(row), selected(f));
        }
    }
}
