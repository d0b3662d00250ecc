/*
 * Keeps a tree of axis groups under a root named Root, a per-column cache of axes made by
 * AxisFactory, and a map from each axis to its assigned group. getAxisModel creates an axis on the
 * first request for its column and adds it to the root, so every constructor that walks columns
 * fills the root. addToGroup, removeFromGroup and moveToGroup change membership and the map
 * together, while put changes only the map. The constructors taking onlyDoubles and maxModels then
 * hide root axes that fail their type test or exceed the cap.
 */
package com.daltevex.high_d.axis.hierarchy;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.filter.MutableFilter;
import com.daltevex.hierarchy.Hierarchy;
import com.daltevex.hierarchy.MutableHierarchy;
import com.daltevex.hierarchy.SimpleHierarchy;
import com.daltevex.high_d.axis.AxisFactory;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.ClonedAxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.group.DefaultAxisGroupModel;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DefaultAxisHierarchy<R, C> extends AbstractAxisHierarchy<R, C> implements MutableAxisHierarchy<R, C> {
    private final MutableHierarchy<AxisGroupModel<R, C>> hierarchy;
    /**
     * Holds one entry per axis, overwritten on each assignment; getAxisGroup reads it and returns
     * null for an axis that was never assigned or has since been removed.
     */
    private final Map<AxisModel, AxisGroupModel> groupByAxis = new HashMap<>();
    private final AxisFactory<R, C> axisFactory;
    /**
     * Only non-null axes are cached, so the factory is asked again on every getAxisModel call for
     * a column it rejects.
     */
    private final Map<C, AxisModel<R, C>> axisModels;

    public DefaultAxisHierarchy(final AxisFactory<R, C> axisFactory, final Iterable<C> columns) {
        hierarchy = new SimpleHierarchy<AxisGroupModel<R, C>>(new DefaultAxisGroupModel<R, C>("Root"));
        this.axisFactory = axisFactory;
        axisModels = new HashMap<>();

        // A null columns argument creates no axes here, which leaves creation to the other
        // constructors as they walk the data frame.
        if (columns != null) {
            for (C column : columns) {
                getAxisModel(column);
            }
        }
    }

    public DefaultAxisHierarchy(AxisFactory<R, C> factory, CPFactory cpFactory, DataFrame<R, C, ?> dataFrame, boolean onlyDoubles, final int maxModels) {
        this(factory, null);

        //
        // Create axis models.
        //

        final AxisGroupModel rootGroup = getAxisGroupHierarchy().getRoot();
        int shown = 0;
        for (C column : dataFrame.columns()) {
            // This is the first access for the column, so a non-null axis is also added to the
            // root group here.
            AxisModel<R, C> axisModel = getAxisModel(column);
            // Once shown reaches maxModels, every later axis is hidden whatever its type.
            if (shown < maxModels && axisModel != null) {
                // Example with onlyDoubles true and maxModels 2 for columns number, text, date,
                // number, all with non-degenerate intervals: the number and date axes are counted,
                // the text axis is hidden here, and the last number axis is hidden by the else
                // branch because shown is already 2. With onlyDoubles false, only string axes are
                // counted.
                final boolean include = (onlyDoubles ?
                        (cpFactory.isAssignableFrom(Number.class, axisModel.getType()) && !axisModel.getInterval().isDegenerate()) ||
                                (cpFactory.isAssignableFrom(Date.class, axisModel.getType()) && !axisModel.getInterval().isDegenerate()) :
                        (cpFactory.isAssignableFrom(String.class, axisModel.getType())));
                if (include) {
                    shown++;
                } else {
                    rootGroup.getAxisOrder().setVisible(axisModel, false);
                }
            } else {
                rootGroup.getAxisOrder().setVisible(axisModel, false);
            }

        }
    }

    public DefaultAxisHierarchy(CPFactory cpFactory, DataFrame<R, C, ?> dataFrame, DataFrame<?, C, ?> annotationDataFrame, SubsetDataFrame<R, C, ?> subsetDataFrame, MutableSingleSelection<R> probing,
                                        Selection<R> selection, MutableFilter<R> filter, Iterable<C> columnKeys) {
        this(new AxisFactory<>(cpFactory, dataFrame, subsetDataFrame, annotationDataFrame, probing, selection, filter), columnKeys);
    }

    public DefaultAxisHierarchy(CPFactory cpFactory, DataFrame<R, C, ?> dataFrame, DataFrame<?, C, ?> annotationDataFrame, SubsetDataFrame<R, C, ?> subsetDataFrame, MutableSingleSelection<R> probing,
                                Selection<R> selection, MutableFilter<R> filter, final boolean onlyDoubles, final int maxModels) {
        // Passing null columns leaves axis creation to the loop below, which runs in data frame
        // column order.
        this(cpFactory, dataFrame, annotationDataFrame, subsetDataFrame, probing, selection, filter, null);

        //
        // Create axis models.
        //

        final AxisGroupModel rootGroup = getAxisGroupHierarchy().getRoot();

        int shown = 0;

        for (C column : dataFrame.columns()) {
            AxisModel<R, C> axisModel = getAxisModel(column);
            if (shown < maxModels && axisModel != null) {
                // Same rule as the constructor taking a ready AxisFactory.
                final boolean include = (onlyDoubles ? (cpFactory.isAssignableFrom(Number.class, axisModel.getType()) && !axisModel.getInterval().isDegenerate())
                        || (cpFactory.isAssignableFrom(Date.class, axisModel.getType()) && !axisModel.getInterval().isDegenerate())
                        : (cpFactory.isAssignableFrom(String.class, axisModel.getType())));
                if (include) {
                    shown++;
                } else {
                    rootGroup.getAxisOrder().setVisible(axisModel, false);
                }
            } else {
                rootGroup.getAxisOrder().setVisible(axisModel, false);
            }
        }
    }

    @Override
    public AxisModel<R, C> createClonedAxisModel(final C column) {
        // Asks axisFactory directly instead of the axisModels cache, and the wrapper is not
        // cached, not grouped and not recorded in groupByAxis.
        return new ClonedAxisModel<>(axisFactory.getAxisModel(column));
    }

    @Override
    public AxisFactory<R, C> getAxisFactory() {
        return axisFactory;
    }

    @Override
    public AxisModel getAxisModel(C column) {
        if (!axisModels.containsKey(column)) {
            AxisModel axisModel = axisFactory.getAxisModel(column);
            if (axisModel != null) {
                axisModels.put(column, axisModel);

                //
                // Add axis to the root group.
                //

                groupByAxis.put(axisModel, getAxisGroupHierarchy().getRoot());
                getAxisGroupHierarchy().getRoot().add(axisModel);

                return axisModel;
            } else {
                return null;
            }
        } else {
            return axisModels.get(column);
        }
    }

    public AxisGroupModel<R, C> getRoot() {
        return hierarchy.getRoot();
    }

    @Override
    public void put(final AxisModel axisModel, final AxisGroupModel group) {
        groupByAxis.put(axisModel, group);
    }

    private void addAllToGroup(final AxisGroupModel group, final AxisModel... axisModels) {
        for (AxisModel axisModel : axisModels) {
            addToGroup(group, axisModel);
        }
    }

    @Override
    public void addToGroup(final AxisGroupModel group, final AxisModel axisModel) {
        // The axis is not taken out of any earlier group, so afterwards it can sit in two groups
        // while groupByAxis names only this one.
        group.add(axisModel);
        groupByAxis.put(axisModel, group);
    }

    @Override
    public void moveToGroup(final AxisGroupModel from, final AxisGroupModel to, final AxisModel axisModel) {
        // Removal must come first: removeFromGroup deletes the map entry, so running it after
        // addToGroup would leave the axis with no recorded group.
        removeFromGroup(from, axisModel);
        addToGroup(to, axisModel);
    }

    @Override
    public void removeFromGroup(AxisGroupModel group, AxisModel axisModel) {
        group.remove(axisModel);
        // The mapping is dropped whatever group was passed, even if the axis was recorded under a
        // different one.
        groupByAxis.remove(axisModel);
    }

    @Override
    public AxisGroupModel getAxisGroup(AxisModel axisModel) {
        return groupByAxis.get(axisModel);
    }

    @Override
    public Hierarchy<AxisGroupModel<R, C>> getAxisGroupHierarchy() {
        return hierarchy;
    }

    @Override
    public AxisGroupModel createGroup(AxisGroupModel parent, String name, AxisModel... axisModels) {
        // The new group starts with no axes and is attached under parent before the given axes are
        // added.
        DefaultAxisGroupModel<R, C> group = new DefaultAxisGroupModel<R, C>(name);
        hierarchy.addChild(parent, group);
        addAllToGroup(group, axisModels);
        return group;
    }
}
