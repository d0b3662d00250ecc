/*
 * Builds an index, in one pass at construction, from the distinct values of one data-frame column
 * to the row positions holding them. Rows whose value is null are kept as missing rows, and an
 * Object[] value files its row under each element. The distinct keys and their row lists are
 * stored in parallel arrays in comparator order. A reverse table lists, for every row, the key
 * indexes it appears under.
 */
package com.daltevex.high_d.list;

import com.daltevex.molap.dataframe.DataFrame;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class EfficientIndexModel extends AbstractIndexModel<Object> {

  /**
   * Distinct keys in comparator order; rowLists at the same position holds that key's row
   * positions.
   */
  private Object[] keys;
  private Object[] rowLists;
  private List missingRows;
  /**
   * One list per row position, holding the indexes into keys of that row's values; it stays empty
   * for missing rows.
   */
  private List objectIndexes;

  public <R,C,V> EfficientIndexModel(DataFrame<R,C,V> dataFrame, C column, Comparator comparator) {
    // The TreeMap sorts keys and merges any two the comparator ranks equal; rows are recorded by
    // position i, not by row key.
    Map<Object,Vector<Integer>> map = new TreeMap(comparator);

    missingRows = new Vector<Integer>();

    for (int i = 0; i < dataFrame.getRowCount(); i++) {
      R rowKey = dataFrame.getRowKey(i);

      if (dataFrame.getValueAt(rowKey, column) != null) {
        Object key = dataFrame.getValueAt(rowKey, column);

        // Array values are indexed under each of their elements
        if (key instanceof Object[]) {
          // A row holding the values "a" and "b" is listed under both keys; an element repeated in
          // the array adds the row to that key's list twice.
          Object[] values = (Object[]) key;
          for (int j = 0; j < values.length; j++) {
            Object value = values[j];
            Vector<Integer> rows;

            if (map.containsKey(value)) {
              rows = map.get(value);
            } else {
              rows = new Vector<Integer>();
            }

            rows.addElement(new Integer(i));
            map.put(value, rows);
          }
        } else {
          Vector<Integer> rows;

          if (map.containsKey(key)) {
            rows = map.get(key);
          } else {
            rows = new Vector<Integer>();
          }

          rows.addElement(new Integer(i));
          map.put(key, rows);
        }
      } else {
        missingRows.add(new Integer(i));
      }
    }

    keys = new Object[map.size()];
    rowLists = new Object[map.size()];

    int i = 0;
    // Walking the sorted key set fills keys and rowLists in step, so the same position in each
    // refers to the same value.
    for (Object key : map.keySet()) {
      keys[i] = key;
      rowLists[i] = map.get(key);

      i++;
    }

    objectIndexes = new Vector<Vector>(dataFrame.getRowCount());
    for (int j = 0; j < dataFrame.getRowCount(); j++) {
      objectIndexes.add(new Vector<Integer>());
    }

    // Inverts the row lists; e.g. if key 0 holds rows 2 and 5, rows 2 and 5 each get index 0, and
    // since k ascends each row's indexes come out sorted.
    for (int k = 0; k < getObjectCount(); k++) {
      for (int j = 0; j < getRowCount(k); j++) {
        Vector<Integer> indexes = (Vector) objectIndexes.get(getRow(k, j));
        indexes.addElement(new Integer(k));
      }
    }
  }

  public Object getObject(int index) {
    return keys[index];
  }

  public int getObjectCount() {
    return keys.length;
  }

  public void addObject(Object object, Object source) {
  }

  public void replaceObject(Object oldObject, Object newObject, Object source) {
  }

  public void removeObject(Object object, int index, Object source) {
  }

  public int getRow(int index, int row) {
    return ((Integer) ((Vector) rowLists[index]).elementAt(row)).intValue();
  }

  public int getRowCount(int index) {
    return ((Vector) rowLists[index]).size();
  }

  public void addRow(Object source, int index, int row) {
  }

  public void removeRow(Object source, int index, int row) {
  }

  public int getMissing(int index) {
    return ((Integer) missingRows.get(index)).intValue();
  }

  public int getMissingCount() {
    return missingRows.size();
  }

  public void addMissing(Object source, int index) {
  }

  public void removeMissing(Object source, int index) {
  }

  public int getIndex(int row, int n) {
    // Returns the n-th key index recorded for the row position.
    return ((Integer) ((Vector) objectIndexes.get(row)).elementAt(n)).intValue();
  }

  public int getIndexCount(int row) {
    return ((Vector) objectIndexes.get(row)).size();
  }

  public void addIndexListener(IndexListener listener) {
  }

}
