/*
 * Creates and caches one axis model per column, choosing the model class from the column's value
 * type. Every model gets the same data, annotation and subset frames and shares the same probing,
 * selection and filter objects.
 */
package com.daltevex.high_d.axis;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.filter.MutableFilter;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SingleSelection;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AxisFactory<R, C> {
    /**
     * Filled by getAxisModel; calling createAxisModel directly bypasses this cache and returns a
     * new model each time.
     */
    private final Map<C, AxisModel<R, C>> models;
    private final CPFactory factory;
    private final DataFrame<R, C, ?> dataFrame;
    private final SubsetDataFrame<R, C, ?> subsetDataFrame;
    private final DataFrame<?, C, ?> annotationFrame;
    private final SingleSelection<R> probing;
    private final Selection<R> selection;
    private final MutableFilter<R> filter;

    public AxisFactory(CPFactory factory, DataFrame<R, C, ?> dataFrame,
                       SubsetDataFrame<R, C, ?> subsetDataFrame,
                       DataFrame<?, C, ?> annotationFrame,
                       final SingleSelection<R> probing,
                       final Selection<R> selection,
                       final MutableFilter<R> filter) {
        this.factory = factory;
        this.dataFrame = dataFrame;
        this.subsetDataFrame = subsetDataFrame;
        this.annotationFrame = annotationFrame;
        this.probing = probing;
        this.selection = selection;
        this.filter = filter;
        this.models = new HashMap<C, AxisModel<R, C>>();
    }

    public AxisModel getAxisModel(final C column) {
        // A null model is not stored, so a missing column is looked up again, and reported to
        // System.err again, on every call.
        if (!models.containsKey(column)) {

            final AxisModel model = createAxisModel(column);
            if (model != null) {
                models.put(column, model);
                return model;
            }
            return null;
        } else {
            return models.get(column);
        }
    }

    /**
     * Creates an AxisModel for the given column.
     *
     * @param columnName Column name
     * @return Axis model or null if the column cannot be found
     */
    public AxisModel<R, C> createAxisModel(C columnName) {
        final AxisModel<R, C> model;
        if (dataFrame.getColumnIndex().contains(columnName)) {
            Class<?> type = dataFrame.getColumnClass(columnName);
            // Order matters: types such as Integer or Date are also Comparable, so testing
            // Comparable first would make numeric and date columns categorical. Types that match
            // none of the checks get a GenericAxisModel.
            if (factory.isAssignableFrom(Number.class, type)) {
                model = new DefaultAxisModel<R, C>(dataFrame, annotationFrame, subsetDataFrame, columnName, probing, selection, filter);
            } else if (factory.isAssignableFrom(Date.class, type)) {
                model = new DateAxisModel<R, C>(factory, dataFrame, annotationFrame, subsetDataFrame, columnName, probing, selection, filter);
            } else if (factory.isAssignableFrom(Comparable.class, type)) {
                model = new CategoricalAxisModel<R, C>(dataFrame, annotationFrame, subsetDataFrame, columnName, probing, selection, filter);
            } else {
                model = new GenericAxisModel<R, C>(dataFrame, annotationFrame, subsetDataFrame, columnName, probing, selection, filter);
            }
        } else {
            // An unknown column is reported and yields null rather than an exception.
            System.err.println("Cannot find column name " + columnName);
            model = null;
        }
        return model;
    }

}
