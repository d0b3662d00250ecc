package com.daltevex.high_d.list;

import com.daltevex.crossplatform.CPComponent;

/**
 * A cross-platform list of values, indexed by I.
 */
public interface ListView<Component, I, V> extends CPComponent<Component> {
}
