/*
 * Drives a scatter plot matrix built by the Swing factory over a four-row CSV frame whose columns
 * a, b and c give the three axes the first test counts, on a 300-pixel square canvas. The helpers
 * share that layout: point asks the matrix component where a row is drawn inside the cell of two
 * axes, and press or hand-built mouse events go to the canvas at those pixels, so each test aims
 * at drawn positions rather than hard-coded ones. Outcomes are read back from the factory's shared
 * visual, through its probing, selection and filter, or from the matrix model after an axis is
 * hidden.
 */
package com.daltevex.high_d.scatterplotmatrix;

import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.SwingHighDFactory;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.example.CsvDataFrame;
import com.daltevex.igraphics.Point;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ScatterPlotMatrixTest {
    final SwingCPFactory cpFactory = new SwingCPFactory();
    final SwingHighDFactory<Integer, String, Object> factory;
    final ScatterPlotMatrix<JComponent, Color, Integer, String> matrix;
    final JComponent canvas;

    ScatterPlotMatrixTest() throws Exception {
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("a,b,c,name\n0,4,2,w\n1,3,0,x\n3,0,4,y\n4,1,1,z\n"));
        factory = new SwingHighDFactory<Integer, String, Object>(cpFactory, cpFactory, frame);
        matrix = factory.createScatterPlotMatrix();
        canvas = matrix.getNativeComponent();
        canvas.setSize(300, 300);
        // Waits for the Swing event thread to run everything queued before this empty task, so
        // work posted while the matrix was built is done before any test starts.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    SwingScatterPlotMatrixComponent<Integer, String> component() {
        return (SwingScatterPlotMatrixComponent<Integer, String>) ((SwingScatterPlotMatrixView<Integer, String>) matrix.getView()).getScatterPlotMatrixComponent();
    }

    /**
     * The pixel of a row in the cell of column axis i and row axis j.
     */
    Point point(int row, int i, int j) {
        ScatterPlotMatrixModel model = matrix.getModel();
        int n = model.getAxisCount();
        // With three axes each cell is 100 pixels square, so the cell of column axis 1 and row
        // axis 2 spans x 100 to 200 and y 200 to 300.
        int cell = 300 / n;
        return component().getPoint(0, row, model.getAxisModel(i), model.getAxisModel(j), i * cell, j * cell, cell, cell);
    }

    void press(Point point, int modifiers) {
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK | modifiers, (int) point.getX(), (int) point.getY(), 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Copies the shared selection into a sorted set so tests compare it with Set.of regardless of
     * iteration order.
     */
    Set<Integer> selected() {
        Set<Integer> rows = new TreeSet<Integer>();
        factory.getVisual().getSelection().forEach(rows::add);
        return rows;
    }

    @Test
    void aCellPerPairOfAxesWithTheDiagonalEmpty() {
        assertEquals(3, matrix.getModel().getAxisCount());
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        canvas.paint(image.getGraphics());
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (i != j) {
                    for (int row = 0; row < 4; row++) {
                        Point p = point(row, i, j);
                        // Masking drops the alpha byte getRGB returns; a non-white pixel at each
                        // row's point shows a mark was drawn there in every off-diagonal cell.
                        assertNotEquals(0xffffff, image.getRGB((int) p.getX(), (int) p.getY()) & 0xffffff, "cell " + i + "," + j + " row " + row);
                    }
                }
            }
            // Samples the diagonal of cell (i, i) from 10 to 85 pixels in, every 5 pixels, to
            // check that cell is left blank.
            for (int x = i * 100 + 10; x < i * 100 + 90; x += 5) {
                assertEquals(0xffffff, image.getRGB(x, x) & 0xffffff, "diagonal " + i);
            }
        }
    }

    @Test
    void hoverProbesAndPressesSelectToggleOrFilter() {
        Point p = point(2, 0, 1);
        // The pointer sits 2 pixels right of row 2's mark in cell (0, 1), and that row is still
        // expected to be probed.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, (int) p.getX() + 2, (int) p.getY(), 0, false, 0));
        assertEquals(2, factory.getVisual().getProbing().getSelected());
        press(p, 0);
        assertEquals(Set.of(2), selected());
        // Row 3 in a different cell, (2, 0), pressed with Ctrl held, is expected to add to the
        // selection rather than replace it.
        press(point(3, 2, 0), InputEvent.CTRL_DOWN_MASK);
        assertEquals(Set.of(2, 3), selected());

        SwingScatterPlotMatrixController<Integer, String> controller = (SwingScatterPlotMatrixController<Integer, String>) matrix.getController();
        controller.setMode(ScatterPlotMatrixController.Mode.Toggle);
        // In Toggle mode a plain press on the already selected row 2 removes it, leaving row 3.
        press(point(2, 1, 2), 0);
        assertEquals(Set.of(3), selected());
        controller.setMode(ScatterPlotMatrixController.Mode.Filter);
        press(point(0, 1, 0), 0);
        assertTrue(factory.getVisual().getFilter().isFiltered(0));
    }

    @Test
    void aRubberBandInACellSelectsTheRowsInside() {
        Point from = point(0, 0, 1);
        Point to = point(1, 0, 1);
        int[][] steps = {{-3, -3}, {0, 0}, {3, 3}};
        // Alt with button 1 starts a rubber band 3 pixels up and left of row 0's mark in cell (0,
        // 1).
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK | InputEvent.ALT_DOWN_MASK, (int) from.getX() - 3, (int) from.getY() - 3, 1, false, MouseEvent.BUTTON1));
        for (int[] step : steps) {
            // Each drag heads for row 1's mark shifted down 3 pixels plus the step, so the last
            // one ends 3 right of and 6 below that mark.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK | InputEvent.ALT_DOWN_MASK, (int) to.getX() + step[0], (int) to.getY() + 3 + step[1], 1, false, MouseEvent.BUTTON1));
        }
        assertEquals(Set.of(0, 1), selected());
    }

    @Test
    void hidingAnAxisRemovesItsRowAndColumnOfCells() {
        AxisModel b = factory.getAxisHierarchy().getAxisModel("b");
        // Hiding b in the root group's axis order is expected to reach the matrix model, which
        // then counts two axes.
        factory.getAxisHierarchy().getAxisGroupHierarchy().getRoot().getAxisOrder().setVisible(b, false);
        assertEquals(2, matrix.getModel().getAxisCount());
        // c, now the second of the two remaining axes, is expected at location 0.5.
        assertEquals(0.5, matrix.getModel().getLocation(factory.getAxisHierarchy().getAxisModel("c")), 0.001);
    }
}
