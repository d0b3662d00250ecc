/*
 * Shows a show-filtered frame through a sorted copy, sortedDataFrame, whose row index the
 * sortedRows recipe rebuilds from the source. A change to that sorted frame or to the axis order
 * calls update, which rebuilds the column list and the column models of both JTables. Both JTables
 * share one table model and one selection model. The first frozenColumnCount columns sit in
 * frozenTable, which becomes the scroll pane's row header. setModel must run before anything shows
 * rows; until then the model reports no rows and update returns at once.
 */
package com.daltevex.high_d.table;

import com.daltevex.crossplatform.CPComponent;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.format.CPFormat;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.dataframe.DataFrameHelper;
import com.daltevex.molap.dataframe.DataFrameListener;
import com.daltevex.molap.dataframe.ReMappedDataFrame;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.order.OrderEvent;
import com.daltevex.order.OrderListener;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.PropertyEvent;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.utils.UniversalComparator;
import com.daltevex.visual.Visual;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Swing table: a JTable over a show-filtered data frame, its columns those of the frame that no
 * axis of the group stands for, then the group's visible axes in their order. A click on a row
 * acts by the interaction mode on the visual's selection and filter, or opens the row's details
 * below the table. Numbers show in the default number format unless the column has a format.
 * Selected rows have the theme's selection colour, filtered rows grey text; with
 * ShowDistribution a bar behind each number shows where it lies in its column, and the Alternate
 * style shades every other row.
 */
public class SwingTable<R, C, V> extends AbstractTable<JComponent, Color, Format, R, C, V> {
    /**
     * Holds the columns from index frozenColumnCount onward; frozenTable holds the ones before it.
     */
    private final JTable table = new JTable();
    private final JTable frozenTable = new JTable();
    private final JScrollPane scrollPane = new JScrollPane(table);
    private final JPanel panel = new JPanel(new BorderLayout());
    private final JPanel details = new JPanel(new BorderLayout());
    private final Model tableModel = new Model();
    private final Map<C, CPFormat> formats = new HashMap<C, CPFormat>();
    /**
     * A column with a renderer here skips the format, colour and distribution drawing below.
     */
    private final Map<C, CellRenderer<JComponent, R, C, V>> cellRenderers = new HashMap<C, CellRenderer<JComponent, R, C, V>>();
    /**
     * One component per column, built on first paint and reused for every cell of that column.
     */
    private final Map<C, JComponent> cellComponents = new HashMap<C, JComponent>();
    private final Set<C> hidden = new HashSet<C>();
    /**
     * Blocks only hiding; marking an already hidden column here does not bring it back.
     */
    private final Set<C> notHidable = new HashSet<C>();
    /**
     * Used only when individualDetails is set, and emptied whenever the details factory is set.
     */
    private final Map<R, CPComponent<JComponent>> detailsByRow = new HashMap<R, CPComponent<JComponent>>();
    /**
     * Min and max per column, computed lazily by the renderer and cleared by each update.
     */
    private final Map<C, DataFrameHelper.ColumnStatistics> columnStatistics = new HashMap<C, DataFrameHelper.ColumnStatistics>();
    private ShowFilteredDataFrame<R, C, V> dataFrame;
    private Visual<Color, R, C> visual;
    private AxisGroupModel<R, C> axisGroupModel;
    /**
     * Model column i is columns.get(i); update replaces the list instead of editing it.
     */
    private List<C> columns = new ArrayList<C>();
    /**
     * Null keeps the frame's own row order.
     */
    private C sortKey;
    /**
     * A count above the column total puts every column in the frozen table.
     */
    private int frozenColumnCount;
    private boolean individualDetails;
    private DetailsFactory<JComponent, R> detailsFactory;

    /**
     * The rows of the frame, ordered by the sort key, nulls last.
     */
    private final ReMappedDataFrame.ReMappedRecipe<R, C> sortedRows = new ReMappedDataFrame.ReMappedRecipe<R, C>() {
        public UniqueIndex<R> buildRowIndex() {
            // Copies the rows because the sort below reorders them in place.
            List<R> rows = new ArrayList<R>();
            for (R row : dataFrame.rows()) {
                rows.add(row);
            }
            if (sortKey != null) {
                final Comparator<Object> comparator = new UniversalComparator();
                // Collections.sort is stable, so rows with equal or both-null keys keep the
                // frame's order.
                Collections.sort(rows, new Comparator<R>() {
                    public int compare(R a, R b) {
                        V x = dataFrame.getValueAt(a, sortKey);
                        V y = dataFrame.getValueAt(b, sortKey);
                        // Only one null gives 1 or -1 and puts the null row last; both null give 1
                        // - 1 = 0. For example, x null and y 5 give 1 - 0 = 1, so a sorts after b.
                        return x == null || y == null ? (x == null ? 1 : 0) - (y == null ? 1 : 0) : comparator.compare(x, y);
                    }
                });
            }
            return new DefaultUniqueIndex<R>(rows, false);
        }

        public UniqueIndex<C> buildColumnIndex() {
            // Passes the column index through unchanged, so column keys match the shown frame.
            return dataFrame.getColumnIndex();
        }
    };

    /**
     * Follows the shown frame, sorted again on each of its changes.
     */
    private final ReMappedDataFrame<R, C, V> sortedDataFrame = new ReMappedDataFrame<R, C, V>(null, sortedRows);

    private final SelectionListener<R> selectionListener = new SelectionListener<R>() {
        public void selectionChanged(SelectionEvent<R> event) {
            // Both tables repaint because selection colours come from Renderer, not from JTable's
            // own selection.
            table.repaint();
            frozenTable.repaint();
        }
    };

    private final FilterListener<R> filterListener = new FilterListener<R>() {
        public void filterChanged(FilterEvent<R> event) {
            table.repaint();
            frozenTable.repaint();
        }
    };

    private final DataFrameListener dataFrameListener = new DataFrameListener() {
        public void dataFrameChanged(DataFrameEvent event) {
            // Any change of the sorted frame, a re-sort included, rebuilds all columns.
            update();
        }
    };

    private final OrderListener orderListener = new OrderListener() {
        public void orderChanged(OrderEvent event) {
            update();
        }

        public void orderVisibility(OrderEvent event) {
            update();
        }

        public void orderAdded(OrderEvent event) {
            update();
        }

        public void orderRemoved(OrderEvent event) {
            update();
        }
    };

    public SwingTable(CPColorFactory<Color> colorFactory) {
        super(colorFactory);
        // Listens to the sorted frame rather than to the source, so source changes reach update
        // only through it.
        sortedDataFrame.addDataFrameListener(dataFrameListener);
        table.setModel(tableModel);
        // With auto-creation on, fireTableStructureChanged would give each table every column;
        // update places them itself.
        table.setAutoCreateColumnsFromModel(false);
        // Keeps the widths set by adjustColumns and lets the scroll pane scroll sideways.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // AbstractTableModel reports Object for each column, so this renderer draws every cell.
        // Each table gets its own instance because the renderer keeps per-cell state.
        table.setDefaultRenderer(Object.class, new Renderer());
        frozenTable.setModel(tableModel);
        frozenTable.setAutoCreateColumnsFromModel(false);
        frozenTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        frozenTable.setDefaultRenderer(Object.class, new Renderer());
        // One selection model keeps JTable row selection in step across the frozen and scrolling
        // parts.
        frozenTable.setSelectionModel(table.getSelectionModel());
        MouseAdapter click = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                JTable source = (JTable) e.getSource();
                int row = source.rowAtPoint(e.getPoint());
                if (row >= 0) {
                    // The view row index is also the sorted frame's index, because the model reads
                    // rows from that frame. Ctrl or Meta counts as the shortcut.
                    rowPressed(sortedDataFrame.getRowKey(row), e.isControlDown() || e.isMetaDown());
                }
            }
        };
        table.addMouseListener(click);
        frozenTable.addMouseListener(click);
        panel.add(scrollPane, BorderLayout.CENTER);
        // Stays empty until a click in Details mode fills it.
        panel.add(details, BorderLayout.SOUTH);
        properties.addPropertiesListener(new PropertiesListener<PropertyType>() {
            public void propertyChanged(PropertyType key, PropertyEvent event) {
                // Only ShowFiltered reaches the frame; other property changes just repaint.
                if (key == PropertyType.ShowFiltered && dataFrame != null) {
                    dataFrame.setShowFiltered(getShowFiltered().getValue());
                }
                table.repaint();
                frozenTable.repaint();
            }
        });
    }

    public JComponent getNativeComponent() {
        return panel;
    }

    public void setModel(ShowFilteredDataFrame<R, C, V> dataFrame, Visual<Color, R, C> visual, AxisGroupModel<R, C> axisGroupModel) {
        // Listeners are removed only when a model was set before, so the first call skips this.
        if (this.dataFrame != null) {
            this.axisGroupModel.getAxisOrder().removeOrderListener(orderListener);
            this.visual.getSelection().removeSelectionListener(selectionListener);
            this.visual.getFilter().removeFilterListener(filterListener);
        }
        this.dataFrame = dataFrame;
        this.visual = visual;
        this.axisGroupModel = axisGroupModel;
        // ShowFiltered is set on the new frame before sortedDataFrame receives it, and after
        // listeners are moved.
        dataFrame.setShowFiltered(getShowFiltered().getValue());
        axisGroupModel.getAxisOrder().addOrderListener(orderListener);
        visual.getSelection().addSelectionListener(selectionListener);
        visual.getFilter().addFilterListener(filterListener);
        sortedDataFrame.setDataFrame(dataFrame);
    }

    /**
     * Lays out the columns again over the sorted rows.
     */
    private void update() {
        if (dataFrame == null) {
            return;
        }
        Set<Object> axisColumns = new HashSet<Object>();
        // Collects the columns of all axes in the group, so no axis column lands among the leading
        // columns.
        for (AxisModel<R, C> axis : axisGroupModel.getAxisModels()) {
            axisColumns.add(axis.getColumn());
        }
        columnStatistics.clear();
        columns = new ArrayList<C>();
        for (C column : dataFrame.columns()) {
            if (!axisColumns.contains(column) && !hidden.contains(column)) {
                columns.add(column);
            }
        }
        // Axis columns then follow in the order's iteration, skipping any the frame lacks. For
        // example, frame columns [id, a, b] with axis order [b, a] give [id, b, a].
        for (AxisModel<R, C> axis : axisGroupModel.getAxisOrder()) {
            if (dataFrame.getColumnIndex().contains(axis.getColumn()) && !hidden.contains(axis.getColumn())) {
                columns.add(axis.getColumn());
            }
        }
        // Rebuilds the model side first; with auto-creation off this adds no TableColumn.
        tableModel.fireTableStructureChanged();
        // Always removes index 0 until none remain, since removal shifts the rest down.
        while (table.getColumnCount() > 0) {
            table.removeColumn(table.getColumnModel().getColumn(0));
        }
        while (frozenTable.getColumnCount() > 0) {
            frozenTable.removeColumn(frozenTable.getColumnModel().getColumn(0));
        }
        for (int i = 0; i < columns.size(); i++) {
            // Model index i ties the view column to columns.get(i). For example, five columns with
            // a frozen count of 2 put model 0 and 1 in frozenTable and 2 to 4 in table.
            TableColumn column = new TableColumn(i);
            column.setHeaderValue(tableModel.getColumnName(i));
            (i < frozenColumnCount ? frozenTable : table).addColumn(column);
        }
        // Widths are measured only after the columns sit in their tables.
        adjustColumns(true, true);
        // Gives the row header its full width, so frozen columns never scroll on their own.
        frozenTable.setPreferredScrollableViewportSize(frozenTable.getPreferredSize());
        // A frozen count of 0 removes the row header and its corner.
        scrollPane.setRowHeaderView(frozenColumnCount > 0 ? frozenTable : null);
        scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, frozenColumnCount > 0 ? frozenTable.getTableHeader() : null);
    }

    private void rowPressed(R row, boolean shortcut) {
        switch (getInteractionMode().getValue()) {
            case Select:
                if (shortcut) {
                    // A shortcut click flips this one row and leaves the rest of the selection
                    // alone.
                    visual.getSelection().setSelected(row, !visual.getSelection().isSelected(row));
                } else {
                    visual.getSelection().setSelected(row);
                }
                break;
            case Toggle:
                // Toggle mode flips the row whether or not a shortcut key is held.
                visual.getSelection().setSelected(row, !visual.getSelection().isSelected(row));
                break;
            case Filter:
                // Passes this table as the source of the filter change and of the check.
                visual.getFilter().setFiltered(row, !visual.getFilter().isFiltered(row, this), this);
                break;
            case Details:
                if (detailsFactory != null) {
                    // Without individualDetails, every click builds new details from the factory.
                    CPComponent<JComponent> rowDetails = individualDetails ? detailsByRow.get(row) : null;
                    if (rowDetails == null) {
                        rowDetails = detailsFactory.createDetails(row);
                        if (individualDetails) {
                            detailsByRow.put(row, rowDetails);
                        }
                    }
                    // Replaces the panel contents; revalidate lets the layout make room for the
                    // new details.
                    details.removeAll();
                    details.add(rowDetails.getNativeComponent(), BorderLayout.CENTER);
                    details.revalidate();
                    details.repaint();
                }
                break;
            default:
                break;
        }
    }

    public DataFrame<R, C, V> getSortedDataFrame() {
        return sortedDataFrame;
    }

    /**
     * Each column's width is the widest of its header, if included, and every cell's prepared
     * renderer, plus 8 pixels. For example, a header of 40 and a widest cell of 62 give 70. Cost
     * grows with rows times columns.
     */
    public void adjustColumns(boolean includingHeader, boolean includingRowHeader) {
        // Without includingRowHeader, frozen column widths stay as they are.
        for (JTable view : includingRowHeader ? new JTable[]{table, frozenTable} : new JTable[]{table}) {
            for (int i = 0; i < view.getColumnCount(); i++) {
                TableColumn column = view.getColumnModel().getColumn(i);
                int width = includingHeader ? view.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(view, column.getHeaderValue(), false, false, -1, i).getPreferredSize().width : 0;
                for (int row = 0; row < view.getRowCount(); row++) {
                    width = Math.max(width, view.prepareRenderer(view.getCellRenderer(row, i), row, i).getPreferredSize().width);
                }
                column.setPreferredWidth(width + 8);
            }
        }
    }

    public void setColumnVisible(C column, boolean visible) {
        // Showing runs update only if the column was hidden. Hiding checks notHidable first, so a
        // blocked column is never added, and runs update only when the add is new.
        if (visible ? hidden.remove(column) : !notHidable.contains(column) && hidden.add(column)) {
            update();
        }
    }

    public void setHidable(C column, boolean hidable) {
        // Changes no current visibility, only whether later hiding is allowed.
        if (hidable) {
            notHidable.remove(column);
        } else {
            notHidable.add(column);
        }
    }

    public void setSortKey(C column) {
        sortKey = column;
        // Setting the recipe again re-runs buildRowIndex with the new key; null goes back to frame
        // order.
        sortedDataFrame.setRecipe(sortedRows);
    }

    public void setFormat(C column, CPFormat format) {
        // A null format falls back to the default display, since the renderer treats a missing and
        // a null entry alike.
        formats.put(column, format);
        table.repaint();
        frozenTable.repaint();
    }

    public void setFrozenColumnCount(int count) {
        frozenColumnCount = count;
        // Before setModel, update returns at once and the count waits for the next update.
        update();
    }

    /**
     * Back to the frame's order, all columns shown, none frozen.
     */
    public void reset() {
        // Leaves formats, cell renderers, notHidable and details untouched.
        sortKey = null;
        hidden.clear();
        frozenColumnCount = 0;
        sortedDataFrame.setRecipe(sortedRows);
    }

    public void setShowFiltered(MutableProperty<Boolean> showFiltered) {
        // Besides replacing the shared property, pushes the value to the frame at once.
        properties.replaceProperty(PropertyType.ShowFiltered, showFiltered);
        if (dataFrame != null) {
            dataFrame.setShowFiltered(showFiltered.getValue());
        }
    }

    public void setCellRenderer(C column, CellRenderer<JComponent, R, C, V> renderer) {
        cellRenderers.put(column, renderer);
        // Drops the cached component so the next paint builds one from the new renderer.
        cellComponents.remove(column);
        table.repaint();
        frozenTable.repaint();
    }

    public void setDetailsFactory(boolean individualDetails, DetailsFactory<JComponent, R> factory) {
        this.individualDetails = individualDetails;
        this.detailsFactory = factory;
        // Stops details built by an earlier factory from being reused.
        detailsByRow.clear();
    }

    private class Model extends AbstractTableModel {
        public int getRowCount() {
            // Zero rows before setModel let both tables paint empty.
            return dataFrame != null ? sortedDataFrame.getRowCount() : 0;
        }

        public int getColumnCount() {
            return columns.size();
        }

        @Override
        public String getColumnName(int column) {
            // A column without a name gets an empty header instead of null.
            String name = dataFrame.getColumnName(columns.get(column));
            return name != null ? name : "";
        }

        public Object getValueAt(int row, int column) {
            // Model row i is the i-th row of the sorted frame.
            return sortedDataFrame.getValueAt(sortedDataFrame.getRowKey(row), columns.get(column));
        }
    }

    private class Renderer extends DefaultTableCellRenderer {
        /**
         * -1 means no bar; each cell sets it, and the paint that follows reads it.
         */
        private double fraction = -1;

        @Override
        public Component getTableCellRendererComponent(JTable view, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Converts to the model index because columns is indexed by model column, not by view
            // position.
            C key = columns.get(view.convertColumnIndexToModel(column));
            R rowKey = sortedDataFrame.getRowKey(row);
            CellRenderer<JComponent, R, C, V> cellRenderer = cellRenderers.get(key);
            if (cellRenderer != null) {
                // One component serves a whole column, since JTable paints each cell before asking
                // for the next.
                if (!cellComponents.containsKey(key)) {
                    cellComponents.put(key, cellRenderer.create());
                }
                cellRenderer.render(cellComponents.get(key), rowKey, key, (V) value);
                return cellComponents.get(key);
            }
            CPFormat format = formats.get(key);
            // The column format wins for non-null values; otherwise numbers use the default
            // locale's number format. Selection and focus are passed as false so JTable's own
            // highlight never shows.
            super.getTableCellRendererComponent(view, format != null && value != null ? format.format(value, true) : value instanceof Number ? NumberFormat.getNumberInstance().format(value) : value, false, false, row, column);
            boolean selected = visual.getSelection().isSelected(rowKey);
            // The selection colour beats shading; with Alternate, view rows 1, 3, 5 and so on get
            // the light tint.
            setBackground(selected ? getColorTheme().getValue().getSelection().getNativeColor()
                    : getStyle().getValue() == Style.Alternate && row % 2 == 1 ? new Color(240, 240, 245) : Color.WHITE);
            setForeground(visual.getFilter().isFiltered(rowKey) ? Color.GRAY : Color.BLACK);
            // A one-pixel line on the right and bottom of each cell draws a grid.
            setBorder(getStyle().getValue() == Style.Border ? BorderFactory.createMatteBorder(0, 0, 1, 1, new Color(225, 225, 225)) : null);
            fraction = -1;
            if (getShowDistribution().getValue() && value instanceof Number) {
                if (!columnStatistics.containsKey(key)) {
                    // Statistics come from the sorted frame, so they cover only the rows it shows.
                    columnStatistics.put(key, DataFrameHelper.getColumnStatistics(sortedDataFrame, key));
                }
                DataFrameHelper.ColumnStatistics statistics = columnStatistics.get(key);
                double span = statistics.getMax().doubleValue() - statistics.getMin().doubleValue();
                // The value's place between column min and max, from 0 to 1. For example, min 10,
                // max 30 and value 25 give 15 / 20 = 0.75. A span of 0 gives 1, a full bar.
                fraction = span > 0 ? (((Number) value).doubleValue() - statistics.getMin().doubleValue()) / span : 1;
            }
            return this;
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Fills the background first so the bar can sit between it and the text.
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            if (fraction >= 0) {
                g.setColor(new Color(180, 195, 220));
                // A 3-pixel bar just above the bottom edge, at least 1 pixel wide so the minimum
                // value still shows.
                g.fillRect(0, getHeight() - 4, (int) Math.max(1, fraction * getWidth()), 3);
            }
            // Non-opaque, the superclass paints text without clearing the bar; opaqueness comes
            // back for the next cell.
            setOpaque(false);
            super.paintComponent(g);
            setOpaque(true);
        }
    }
}
