/*
 * Presents an index model's objects as list content, passing object access, count and prefix
 * search straight to that index model.
 */
package com.daltevex.high_d.list;

public class DefaultListContentModel<V> extends AbstractListContentModel<V> {

  private final IndexModel<V> indexModel;

  public DefaultListContentModel(IndexModel<V> indexModel) {
    this.indexModel = indexModel;
  }

  public V getObject(int index) {
    return indexModel.getObject(index);
  }

  public int getObjectIndexStartWith(String prefix) {
    return indexModel.getObjectIndexStartWith(prefix);
  }

  public int getObjectCount() {
    return indexModel.getObjectCount();
  }

}
