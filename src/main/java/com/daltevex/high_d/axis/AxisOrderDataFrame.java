/*
 * Presents a data frame whose rows are unchanged but whose columns follow the axis order of an
 * Order model. Every order event, whether a change, addition, removal or visibility change,
 * installs a new recipe, so the column index is rebuilt from the current order.
 */
package com.daltevex.high_d.axis;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.ReMappedDataFrame;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.order.Order;
import com.daltevex.order.OrderEvent;
import com.daltevex.order.OrderListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DataFrame with the column order as specified by an order model.
 */
public class AxisOrderDataFrame<R,C,V> extends ReMappedDataFrame<R, C, V> {

    private final Order<AxisModel<R, C>> order;

    /**
     * Held in a field, so the frame keeps a reference to the listener it registers through
     * addWeakOrderListener.
     */
    final OrderListener<AxisModel<R, C>> orderListener = new OrderListener<AxisModel<R, C>>() {
        public void orderChanged(OrderEvent<AxisModel<R, C>> event) {
            updateRecipe();
        }

        public void orderVisibility(OrderEvent<AxisModel<R, C>> event) {
            updateRecipe();
        }

        public void orderAdded(OrderEvent<AxisModel<R, C>> event) {
            updateRecipe();
        }

        public void orderRemoved(OrderEvent<AxisModel<R, C>> event) {
            updateRecipe();
        }
    };

    public AxisOrderDataFrame(DataFrame<R, C, V> dataFrame, Order<AxisModel<R, C>> order) {
        super(dataFrame, new ColumnOrderRecipe<R, C,V>(dataFrame, order));
        this.order = order;
        order.addWeakOrderListener(orderListener);
    }

    private void updateRecipe() {
        setRecipe(new ColumnOrderRecipe<R, C,V>(dataFrame, order));
    }

    private static class ColumnOrderRecipe<RR, CC, VV> implements ReMappedDataFrame.ReMappedRecipe<RR, CC> {
        private final DataFrame<RR, CC, VV> frame;
        private final Order<AxisModel<RR, CC>> order;

        public ColumnOrderRecipe(DataFrame<RR, CC, VV> frame, Order<AxisModel<RR, CC>> order) {
            this.frame = frame;
            this.order = order;
        }

        public UniqueIndex<RR> buildRowIndex() {
            return frame.getRowIndex();
        }

        /**
         * Columns are listed in the order's iteration order, one per axis model; with axes on
         * column x and then column y, the index is [x, y].
         */
        public UniqueIndex<CC> buildColumnIndex() {
            List<CC> columns = new ArrayList<CC>();
            for (Iterator<AxisModel<RR, CC>> iterator = order.iterator(); iterator.hasNext(); ) {
                AxisModel<RR, CC> model = iterator.next();
                columns.add(model.getColumn());
            }
            return new DefaultUniqueIndex<CC>(columns, false);
        }
    }
}
