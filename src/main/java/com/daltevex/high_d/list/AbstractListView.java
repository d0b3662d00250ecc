/*
 * Base list view that holds the list model it was built with.
 */
package com.daltevex.high_d.list;

public abstract class AbstractListView implements ListView {

  private final ListModel listModel;

  public AbstractListView(ListModel listModel) {
    this.listModel = listModel;
  }

}
