package com.daltevex.high_d.list;

/**
 * Model of a list view.
 */
public interface ListModel<V> {
  ListContentModel<V> getListContentModel();
}
