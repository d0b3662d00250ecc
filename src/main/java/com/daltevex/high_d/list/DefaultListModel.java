/*
 * Builds a list over the distinct values of one data-frame column, indexed by an
 * EfficientIndexModel ordered with a UniversalComparator and served through a
 * DefaultListContentModel.
 */
package com.daltevex.high_d.list;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.utils.UniversalComparator;

public class DefaultListModel<R,C,V> extends AbstractListModel<Object> {

  private final ListContentModel<Object> contentModel;

  public DefaultListModel(DataFrame<R,C,V> dataFrame, C column) {
    IndexModel<Object> indexModel = new EfficientIndexModel(dataFrame, column, new UniversalComparator());

    contentModel = new DefaultListContentModel<Object>(indexModel);
  }

  public ListContentModel<Object> getListContentModel() {
    return contentModel;
  }

}
