/*
 * Presents a statistics frame with its columns narrowed to the axes of an axis group, preceded by
 * one label column. The column index is built lazily from the axis order and cached. Order changes
 * restart one timer whose firing drops that cache and notifies with a true flag, while data
 * changes in the statistics frame restart a second timer that notifies with false. Rows, column
 * names and cell values are read through to the statistics frame, except the label column, which
 * shows each statistic's text.
 */
package com.daltevex.high_d.statistics;

import com.daltevex.crossplatform.CPTimer;
import com.daltevex.crossplatform.CPTimerListener;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.molap.dataframe.AbstractDataFrame;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.dataframe.DataFrameListener;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;
import com.daltevex.order.OrderEvent;
import com.daltevex.order.OrderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A presentation data frame for the Statistics data
 *
 * @param <Row> the type of the key of a row of a data frame
 * @param <C>  the type of the key of a column of a data frame
 */
public class PresentationStatisticsDataFrame<Row, C> extends AbstractDataFrame<StatisticsDataFrame.Stat, C, Object> {

    private final StatisticsDataFrame<Row, C> statisticsDataFrame;
    private final AxisGroupModel<Row, C> axisGroupModel;

    /**
     * Lazily built by getColumnIndex; null means it must be rebuilt from the current axis order.
     */
    private UniqueIndex<C> columnIndex = null;
    private final CPTimer axisChangeTimer;
    private final CPTimer dataChangeTimer;

    public PresentationStatisticsDataFrame(com.daltevex.crossplatform.CPFactory factory, StatisticsDataFrame statisticsDataFrame, AxisGroupModel<Row, C> axisGroupModel) {
        this.statisticsDataFrame = statisticsDataFrame;
        this.axisGroupModel = axisGroupModel;

        axisChangeTimer = factory.createTimer(50);
        axisChangeTimer.addTimerListener(new CPTimerListener() {
            @Override
            public void timerTriggered() {
                // Dropping the cached index before notifying makes listeners that query columns
                // see the new axis order.
                columnIndex = null;
                notifyDataFrameChanged(new DataFrameEvent<StatisticsDataFrame.Stat, C>(null, null, true));
            }
        });
        dataChangeTimer = factory.createTimer(50);
        dataChangeTimer.addTimerListener(new CPTimerListener() {
            @Override
            public void timerTriggered() {
                notifyDataFrameChanged(new DataFrameEvent<StatisticsDataFrame.Stat, C>(null, null, false));
            }
        });

        // Both registrations are weak. Keeping the listeners in fields keeps them reachable for as
        // long as this frame is, and a discarded frame no longer hears the axis order.
        statisticsDataFrame.addWeakDataFrameListener(dataFrameListener);

        axisGroupModel.getAxisOrder().addWeakOrderListener(orderListener);
    }

    /**
     * Every kind of order event, whether reorder, visibility, addition or removal, only restarts
     * the axis timer, so none of them notifies directly.
     */
    final OrderListener<AxisModel<Row, C>> orderListener = new OrderListener<AxisModel<Row, C>>() {
        @Override
        public void orderChanged(OrderEvent<AxisModel<Row, C>> event) {
            restartAxisTimer();
        }

        @Override
        public void orderVisibility(OrderEvent<AxisModel<Row, C>> event) {
            restartAxisTimer();
        }

        @Override
        public void orderAdded(OrderEvent<AxisModel<Row, C>> event) {
            restartAxisTimer();
        }

        @Override
        public void orderRemoved(OrderEvent<AxisModel<Row, C>> event) {
            restartAxisTimer();
        }
    };

    private void restartAxisTimer() {
        axisChangeTimer.restart();
    }

    private void restartDataTimer() {
        dataChangeTimer.restart();
    }

    /**
     * Any change in the statistics frame only restarts the data timer and leaves the column index
     * alone, since that index depends only on the axis order.
     */
    final DataFrameListener dataFrameListener = new DataFrameListener() {
        @Override
        public void dataFrameChanged(DataFrameEvent event) {
            restartDataTimer();
        }
    };

    @Override
    public String getColumnName(C column) {
        return statisticsDataFrame.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(C column) {
        // A null column is the leading label column added by getColumnIndex, and its cells are
        // strings.
        if (column != null) {
            return statisticsDataFrame.getColumnClass(column);
        } else {
            return String.class;
        }
    }

    @Override
    public int getRowCount() {
        return statisticsDataFrame.getRowCount();
    }

    @Override
    public int getColumnCount() {
        // One more than the axis count, for the label column: three axes give four columns.
        return axisGroupModel.getAxisOrder().size() + 1;
    }

    @Override
    public Object getValueAt(StatisticsDataFrame.Stat row, C column) {
        // Address 0 is the label column, answered with the statistic's display text such as "Mean"
        // or "50.0% (median)". Every other column reads the statistics frame.
        switch (getColumnAddress(column)) {
            case 0:
                return row.toString();
            default:
                return statisticsDataFrame.getValueAt(row, column);
        }
    }

    @Override
    public Class getRowClass(StatisticsDataFrame.Stat object) {
        return Object.class;
    }

    @Override
    public Series<C, ?> getRow(StatisticsDataFrame.Stat object) {
        return null;
    }

    @Override
    public UniqueIndex<StatisticsDataFrame.Stat> getRowIndex() {
        return statisticsDataFrame.getRowIndex();
    }

    @Override
    public UniqueIndex<C> getColumnIndex() {
        if (columnIndex == null) {
            // Built as null first, then each axis's column in axis order, so position 0 is always
            // the label column.
            List<C> columns = new ArrayList<C>();
            // first column holds the statistic labels
            columns.add(null);
            for (AxisModel<Row, C> axisModel : axisGroupModel.getAxisOrder()) {
                columns.add(axisModel.getColumn());
            }
            columnIndex = new DefaultUniqueIndex<C>((C[]) columns.toArray());
        }
        return columnIndex;
    }

    public DataFrame join(Series series, Object[] objects) {
        return null;
    }

}
