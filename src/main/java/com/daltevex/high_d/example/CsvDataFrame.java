/*
 * read parses in two steps. It first splits the lines into cell arrays padded to the header width,
 * then converts each column to a single type. The constructor numbers the rows from 0 and records
 * one class per column, which getColumnClass returns. Values are looked up directly in the row
 * arrays by row number and column slot.
 */
package com.daltevex.high_d.example;

import com.daltevex.molap.dataframe.AbstractDataFrame;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A data frame read from comma-separated text. The first line names the columns; rows are keyed
 * by their number. A column whose cells are all numbers holds Doubles, one whose cells are all
 * dates (yyyy-MM-dd) holds Dates, any other holds Strings. Empty cells are missing values.
 */
public class CsvDataFrame extends AbstractDataFrame<Integer, String, Object> {
    private final UniqueIndex<String> columnIndex;
    private final UniqueIndex<Integer> rowIndex;
    private final List<Object[]> rows;
    /**
     * One class per column slot: the shared class of its non-null values, Object if they differ,
     * String if all are missing.
     */
    private final Class<?>[] columnClasses;

    public CsvDataFrame(List<String> columns, List<Object[]> rows) {
        this.columnIndex = new DefaultUniqueIndex<String>(columns);
        this.rows = rows;
        List<Integer> keys = new ArrayList<Integer>();
        // Row keys run from 0 to size minus 1 in list order, so getValueAt can use the key as the
        // list index.
        for (int i = 0; i < rows.size(); i++) {
            keys.add(i);
        }
        this.rowIndex = new DefaultUniqueIndex<Integer>(keys);
        this.columnClasses = new Class<?>[columns.size()];
        for (int c = 0; c < columns.size(); c++) {
            for (Object[] row : rows) {
                if (row[c] != null) {
                    // Example: values 1.0, null and 2.0 give Double. A Double and a String in one
                    // column give Object, and it stays Object, since no later value's class equals
                    // Object.
                    columnClasses[c] = columnClasses[c] == null || columnClasses[c] == row[c].getClass() ? row[c].getClass() : Object.class;
                }
            }
            columnClasses[c] = columnClasses[c] == null ? String.class : columnClasses[c];
        }
    }

    public static CsvDataFrame read(Reader reader) throws IOException {
        BufferedReader lines = new BufferedReader(reader);
        // The limit -1 keeps trailing empty fields, so a header of a,b, names three columns, the
        // last with an empty name.
        List<String> columns = Arrays.asList(lines.readLine().split(",", -1));
        List<String[]> cells = new ArrayList<String[]>();
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            if (!line.isEmpty()) {
                // Blank lines are skipped. copyOf pads a short line with nulls and cuts a long one
                // to the header width, so every array has exactly one slot per column.
                cells.add(Arrays.copyOf(line.split(",", -1), columns.size()));
            }
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String[] row : cells) {
            rows.add(new Object[columns.size()]);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        for (int c = 0; c < columns.size(); c++) {
            boolean numbers = true;
            boolean dates = true;
            for (String[] row : cells) {
                String cell = row[c] == null ? "" : row[c].trim();
                // Matches 3, -1.5, .5 and 2e10 but not 1. or 0x1F; empty cells never rule a type
                // out.
                numbers &= cell.isEmpty() || cell.matches("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?");
                dates &= cell.isEmpty() || cell.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}");
            }
            for (int r = 0; r < cells.size(); r++) {
                String cell = cells.get(r)[c] == null ? "" : cells.get(r)[c].trim();
                try {
                    // Empty cells become null whatever the column type. A column of only empty
                    // cells is stored as nulls and typed String by the constructor.
                    rows.get(r)[c] = cell.isEmpty() ? null : numbers ? Double.valueOf(cell) : dates ? dateFormat.parse(cell) : cell;
                } catch (ParseException e) {
                    throw new IOException("Bad date " + cell, e);
                }
            }
        }
        return new CsvDataFrame(columns, rows);
    }

    @Override
    public String getColumnName(String column) {
        return column;
    }

    @Override
    public Class<?> getColumnClass(String column) {
        return columnClasses[getColumnAddress(column)];
    }

    @Override
    public Class getRowClass(Integer row) {
        return Integer.class;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnIndex.getSize();
    }

    @Override
    public Object getValueAt(Integer row, String column) {
        return rows.get(row)[getColumnAddress(column)];
    }

    @Override
    public UniqueIndex<Integer> getRowIndex() {
        return rowIndex;
    }

    @Override
    public UniqueIndex<String> getColumnIndex() {
        return columnIndex;
    }

    @Override
    public Series<String, ?> getRow(final Integer row) {
        return new Series<String, Object>() {
            public Object get(String column) {
                return getValueAt(row, column);
            }
        };
    }
}
