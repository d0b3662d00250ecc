package com.daltevex.high_d.filters;

/**
 * A filter list over binned values; it has the properties of the categorical filter.
 */
public interface BinnedFilterComponent<Component, Color, Format> extends CategoricalFilterComponent<Component, Color> {
}
