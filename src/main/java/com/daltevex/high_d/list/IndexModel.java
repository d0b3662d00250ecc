package com.daltevex.high_d.list;

/**
 * Index of one column: its distinct values and, per value, the rows that hold it.
 */
public interface IndexModel<V> {
  int getObjectCount();

  V getObject(int index);

  int getRowCount(int index);

  int getRow(int index, int row);

  int getObjectIndex(Object value);

  int getObjectIndexStartWith(String prefix);

  boolean hasRow(int index, int row);
}
