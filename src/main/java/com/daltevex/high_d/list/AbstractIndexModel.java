/*
 * Provides linear-scan lookups built only on the object count, objects and per-object row lists of
 * the index model.
 */
package com.daltevex.high_d.list;

public abstract class AbstractIndexModel<V> implements IndexModel<V> {

  /**
   * Has no early exit, so it returns the last index whose object equals value, or -1; value must
   * be non-null.
   */
  public int getObjectIndex(Object value) {
    int index = -1;

    for (int i = 0; i < getObjectCount(); i++) {
      if (value.equals(getObject(i))) {
        index = i;
      }
    }

    return index;
  }

  /**
   * Returns the first object whose toString starts with prefix, ignoring case, or -1.
   */
  public int getObjectIndexStartWith(String prefix) {
    int index = -1;

    for (int i = 0; i < getObjectCount(); i++) {
      if (getObject(i).toString().toUpperCase().startsWith(prefix.toUpperCase())) {
        index = i;
        break;
      }
    }

    return index;
  }

  public boolean hasRow(int index, int row) {
    boolean ok = false;

    for (int i = 0; i < getRowCount(index); i++) {
      if (row == getRow(index, i)) {
        ok = true;
        break;
      }
    }

    return ok;
  }

}
