/*
 * Supplies a case-insensitive prefix search returning the first object whose toString starts with
 * the prefix, or -1.
 */
package com.daltevex.high_d.list;

public abstract class AbstractListContentModel<V> implements ListContentModel<V> {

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

}
