/*
 * Holds an index change: the source that caused it, the index model and the affected index, with a
 * toString listing all three.
 */
package com.daltevex.high_d.list;

public class IndexEvent {

  private final Object source;
  private final IndexModel indexModel;
  private final int index;

  public IndexEvent(Object source, IndexModel indexModel, int index) {
    this.source = source;
    this.indexModel = indexModel;
    this.index = index;
  }

  public Object getSource() {
    return source;
  }

  public IndexModel getIndexModel() {
    return indexModel;
  }

  public int getIndex() {
    return index;
  }

  public String toString() {
    return getClass().getName() + "[" + "source=" + source + "," + "indexModel=" + indexModel + "," + "index=" + index + "]";
  }

}
