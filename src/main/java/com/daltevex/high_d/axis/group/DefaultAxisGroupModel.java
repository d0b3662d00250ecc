/*
 * Holds a named group of axis models in a visible order and relays each member axis's change
 * events to the group's own listeners. One shared axisListener is attached to every member, and
 * orderListener attaches or detaches it as axes enter or leave axisOrder, so add and remove keep
 * the relay in step. One constructor takes ready-made axes; the other builds one axis per data
 * frame column through AxisFactory and then hides the axes that fail its rule.
 */
package com.daltevex.high_d.axis.group;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.filter.MutableFilter;
import com.daltevex.high_d.axis.AxisFactory;
import com.daltevex.high_d.axis.AxisListener;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.order.DefaultVisibleOrder;
import com.daltevex.order.MutableVisibleOrder;
import com.daltevex.order.OrderEvent;
import com.daltevex.order.OrderListener;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SingleSelection;

import java.util.ArrayList;
import java.util.List;

public class DefaultAxisGroupModel<R, C> extends AbstractAxisGroupModel<R, C> implements MutableAxisGroupModel<R, C> {
    private final String name;
    private final MutableVisibleOrder<AxisModel<R, C>> axisOrder;
    /**
     * One shared instance, so the object attached to an axis is the same one removeAxisListener
     * looks for when the axis leaves the order.
     */
    private final AxisListener axisListener = new AxisListener() {
        @Override
        public void axisChanged() {
            fireAxisChanged();
        }
    };

    private final OrderListener<AxisModel<R, C>> orderListener = new OrderListener<AxisModel<R, C>>() {
        // Visibility changes and reorderings need no listener bookkeeping; only additions and
        // removals change which axes carry axisListener.
        @Override
        public void orderVisibility(final OrderEvent<AxisModel<R, C>> e) {

        }

        @Override
        public void orderAdded(final OrderEvent<AxisModel<R, C>> e) {
            for (AxisModel<R, C> model : e.getAffected()) {
                model.addAxisListener(axisListener);
            }
        }

        @Override
        public void orderRemoved(final OrderEvent<AxisModel<R, C>> e) {
            for (AxisModel<R, C> model : e.getAffected()) {
                model.removeAxisListener(axisListener);
            }
        }

        @Override
        public void orderChanged(final OrderEvent<AxisModel<R, C>> e) {
        }
    };

    public DefaultAxisGroupModel(String name, AxisModel<R, C>... axisModels) {
        this.name = name;
        // The order is built before orderListener is registered, so the starting axes are wired to
        // axisListener directly in the loop below rather than through orderAdded.
        axisOrder = new DefaultVisibleOrder<AxisModel<R, C>>(axisModels);
        axisOrder.addOrderListener(orderListener);
        for (AxisModel<R, C> axisModel : axisModels) {
            axisModel.addAxisListener(axisListener);
        }
    }

    public DefaultAxisGroupModel(CPFactory cpFactory, String name, DataFrame<R, C, ?> dataFrame, DataFrame<?, C, ?> annotationDataFrame, SingleSelection<R> probing,
                             Selection<R> selection, MutableFilter<R> filter) {
        this.name = name;
        final List<AxisModel<R, C>> axisList = new ArrayList<>();

        //
        // Create axis models.
        //

        AxisFactory<R, C> factory = new AxisFactory<>(cpFactory, dataFrame, null, annotationDataFrame, probing, selection, filter);
        // Columns are visited in data frame order, and the factory was built without a subset data
        // frame; a null from getAxisModel means the column gets no axis at all.
        for (C column : dataFrame.columns()) {
            AxisModel axisModel = factory.getAxisModel(column);
            if (axisModel != null) {
                // Attached by hand because orderListener is only registered after axisOrder
                // exists.
                axisModel.addAxisListener(this.axisListener);
                axisList.add(axisModel);
            }
        }
        axisOrder = new DefaultVisibleOrder<>(axisList.toArray(new AxisModel[axisList.size()]));
        axisOrder.addOrderListener(orderListener);

        // shown counts the visible axes, up to 10. Before 10 are counted, only numeric axes with
        // a non-degenerate interval stay visible and the rest are hidden. After that, each
        // remaining axis is hidden. For columns number, text, number, the text axis is hidden and
        // shown ends at 2.
        int shown = 0;
        for (AxisModel<R, C> axisModel : axisList) {
            if (shown < 10) {
                // With twelve qualifying numeric axes, the first ten are counted and stay visible,
                // and the last two fall to the else branch below.
                boolean include = (cpFactory.isAssignableFrom(Number.class, axisModel.getType()) && !axisModel.getInterval().isDegenerate());
                if (include) {
                    shown++;
                } else {
                    getAxisOrder().setVisible(axisModel, false);
                }
            } else {
                getAxisOrder().setVisible(axisModel, false);
            }

        }
    }

    public String getName() {
        return name;
    }

    public void add(final AxisModel<R, C> axisModel) {
        // Membership changes go through axisOrder, whose orderAdded event lets orderListener
        // attach axisListener to the new axis.
        axisOrder.add(axisModel);
    }

    public void remove(final AxisModel<R, C> axisModel) {
        // Likewise, orderRemoved detaches axisListener, so a removed axis stops notifying this
        // group.
        axisOrder.remove(axisModel);
    }

    public AxisModel<R, C> getAxisModel(String name) {
        // A linear scan that returns the first axis whose getName equals the argument, or null if
        // none matches; the parameter shadows the name field, and a null argument throws
        // NullPointerException.
        for (AxisModel<R, C> m : axisOrder.iterableAll()) {
            if (name.equals(m.getName())) return m;
        }
        return null;
    }

    public Iterable<AxisModel<R, C>> getAxisModels() {
        return axisOrder.iterableAll();
    }

    public MutableVisibleOrder<AxisModel<R, C>> getAxisOrder() {
        return axisOrder;
    }

    @Override
    public int getVisibleAxisCount() {
        return axisOrder.size();
    }

    @Override
    public String toString() {
        return "Group{" +
                "name='" + name + '\'' +
                '}';
    }
}
