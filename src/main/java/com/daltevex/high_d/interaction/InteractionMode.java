package com.daltevex.high_d.interaction;

/**
 * What a click on a row does: select it, toggle its selection, or toggle its filter.
 */
public enum InteractionMode {
    Selection, Toggle, Filter
}
