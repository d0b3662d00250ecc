/*
 * Reads the CSV file named by the first argument into a data frame before any window exists. Then,
 * on the Swing event thread, it builds one factory over that frame and fills a tabbed pane with
 * one tab per view. Extra tabs add an ordinal filter for the first Double column, and a list and a
 * categorical filter for the first String column.
 */
package com.daltevex.high_d.example;

import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.SwingHighDFactory;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Shows a CSV file in the library's views, a tab per view: the file is the only argument.
 */
public class HighDExample {
    public static void main(final String[] args) throws IOException {
        final CsvDataFrame frame;
        // The reader is closed as soon as the frame is parsed; a read or parse error ends main
        // before any window opens.
        try (Reader reader = new FileReader(args[0])) {
            frame = CsvDataFrame.read(reader);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SwingCPFactory cpFactory = new SwingCPFactory();
                // The same SwingCPFactory object is passed as both the color map factory and the
                // cross-platform factory.
                SwingHighDFactory<Integer, String, Object> factory = new SwingHighDFactory<Integer, String, Object>(cpFactory, cpFactory, frame);
                JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
                tabs.addTab("Parallel coordinates", factory.createParallelCoordinates().getNativeComponent());
                tabs.addTab("Parallel coordinates matrix", factory.createParallelCoordinatesMatrix().getNativeComponent());
                tabs.addTab("Scatter plot", factory.createScatterPlot().getNativeComponent());
                tabs.addTab("Scatter plot matrix", factory.createScatterPlotMatrix().getNativeComponent());
                tabs.addTab("Distributions", factory.createDistributions().getNativeComponent());
                tabs.addTab("Table lens", factory.createTableLens().getNativeComponent());
                tabs.addTab("Table", factory.createTable().getNativeComponent());
                tabs.addTab("Statistics", factory.createStatistics().getNativeComponent());
                tabs.addTab("Filters", factory.createFilters().getNativeComponent());
                // The break keeps at most one ordinal filter tab; a file with no numeric column
                // gets none.
                for (String column : frame.columns()) {
                    if (frame.getColumnClass(column) == Double.class) {
                        tabs.addTab("Ordinal filter", factory.createOrdinalFilter(column).getNativeComponent());
                        break;
                    }
                }
                for (String column : frame.columns()) {
                    // Date columns count neither here nor above, so a file of only dates and
                    // numbers gets no list or categorical filter tab.
                    if (frame.getColumnClass(column) == String.class) {
                        tabs.addTab("List", factory.createList(column).getNativeComponent());
                        tabs.addTab("Categorical filter", factory.createCategoricalFilter(column, null).getNativeComponent());
                        break;
                    }
                }
                JFrame window = new JFrame("high_d: " + args[0]);
                window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                window.add(tabs);
                window.pack();
                window.setVisible(true);
            }
        });
    }
}
