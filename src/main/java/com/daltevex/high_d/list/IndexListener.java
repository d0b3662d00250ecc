package com.daltevex.high_d.list;

/**
 * Told of changes of an index model.
 */
public interface IndexListener {
  void indexChanged(IndexEvent event);
}
