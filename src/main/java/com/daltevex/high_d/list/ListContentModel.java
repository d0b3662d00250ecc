package com.daltevex.high_d.list;

/**
 * The entries of a list.
 */
public interface ListContentModel<V> {
  V getObject(int index);

  int getObjectCount();

  int getObjectIndexStartWith(String prefix);
}
