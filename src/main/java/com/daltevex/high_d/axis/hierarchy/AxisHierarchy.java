package com.daltevex.high_d.axis.hierarchy;

import com.daltevex.hierarchy.Hierarchy;
import com.daltevex.high_d.axis.AxisFactory;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;

/**
 * {@link AxisHierarchy} models hierarchies of axes and groups.
 */
public interface AxisHierarchy<R, C> {

    /**
     * The tree of axis groups, starting from a single root group.
     */
    Hierarchy<AxisGroupModel<R, C>> getAxisGroupHierarchy();

    /**
     * Creates a group as a child of parent and places the given axes in it.
     */
    AxisGroupModel createGroup(AxisGroupModel parent, String name, AxisModel<R, C>... axisModels);

    /**
     * Returns the group of the given axis.
     */
    AxisGroupModel getAxisGroup(AxisModel axisModel);

    /**
     * Associates the axis with the given group.
     */
    void put(AxisModel<R, C> axisModel, AxisGroupModel group);

    /**
     * Adds the axis model to the given group.
     */
    void addToGroup(AxisGroupModel group, AxisModel<R, C> axisModel);

    /**
     * Moves an axis model from one group to another group.
     */
    void moveToGroup(AxisGroupModel from, AxisGroupModel to, AxisModel<R, C> axisModel);

    /**
     * Removes the axis model from the given group.
     */
    void removeFromGroup(AxisGroupModel group, AxisModel<R, C> axisModel);

    /**
     * Returns the axis model for the given column or <code>null</code> if the column should not be included.
     */
    AxisModel getAxisModel(C column);

    /**
     * Returns an axis that wraps the factory's model for the column.
     */
    AxisModel createClonedAxisModel(final C column);

    AxisFactory<R, C> getAxisFactory();
}
