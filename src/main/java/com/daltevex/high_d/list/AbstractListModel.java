package com.daltevex.high_d.list;

/**
 * Base for list models.
 */
public abstract class AbstractListModel<V> implements ListModel<V> {
}
