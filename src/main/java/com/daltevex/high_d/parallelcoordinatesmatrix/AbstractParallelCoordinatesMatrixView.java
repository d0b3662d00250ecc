/*
 * Draws a matrix of parallel coordinates by splitting the model's axes into rows, each shown as
 * one axis group inside a single embedded ParallelCoordinates plot. setModel hooks a listener onto
 * the model's axis order, so any reorder, visibility change, addition or removal calls the
 * subclass's refresh. updateParallelCoordinatesModel rebuilds the embedded plot's model from the
 * matrix model's data frame and visual. createIndexMatrix chooses the column positions for each
 * row, using cyclicIndex to build zigzag sequences that together place axes next to many different
 * partners. Display settings are forwarded to the embedded plot's view.
 */
package com.daltevex.high_d.parallelcoordinatesmatrix;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.hierarchy.DefaultAxisHierarchy;
import com.daltevex.high_d.parallelcoordinates.DefaultParallelCoordinatesModel;
import com.daltevex.high_d.parallelcoordinates.DefaultParallelCoordinatesSettings;
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinates;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.license.LicenseModel;
import com.daltevex.order.MutableVisibleOrder;
import com.daltevex.order.OrderEvent;
import com.daltevex.order.OrderListener;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.Property;
import com.daltevex.properties.implementation.SimpleProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract Parallel Matrix Plot View
 */
public abstract class AbstractParallelCoordinatesMatrixView<Component, Color, Row, Column> implements ParallelCoordinatesMatrixView<Component, Color> {

    protected ParallelCoordinatesMatrixModel<Color, Row, Column> model;

    protected ParallelCoordinates<Component, Color, Row, Column> parallelCoordinates;

    private final MutableProperties properties = new SimpleProperties();
    /**
     * Caps how many positions of the axis order enter the index matrix. With the default of 20, a
     * 30-axis order uses only its first 20 positions.
     */
    private final Property<Integer> maxDimensions = properties.addProperty("maxDimensions", 20);

    private LicenseModel licenseModel;

    /**
     * Creates the parallel coordinates plot
     * @return parallel coordinates plot
     */
    protected abstract ParallelCoordinates<Component, Color, Row, Column> createParallelCoordinates();

    /**
     * createParallelCoordinates runs before any subclass field initializers, so its implementation
     * cannot rely on subclass fields. The licenseModel field is still null here, so the embedded
     * view starts with a null license model.
     */
    public AbstractParallelCoordinatesMatrixView() {
        parallelCoordinates = createParallelCoordinates();
        setLicenseModel(licenseModel);
    }

    @Override
    public ParallelCoordinatesMatrixModel getModel() {
        return model;
    }

    @Override
    public void setModel(ParallelCoordinatesMatrixModel model) {
        // Detaching from the previous order first stops it from triggering refresh. A null model
        // leaves the view detached, with the embedded plot's last model still in place.
        if (this.model != null) {
            this.model.getAxisGroupModel().getAxisOrder().removeOrderListener(orderListener);
        }
        this.model = model;
        if (this.model != null) {
            updateParallelCoordinatesModel();
            this.model.getAxisGroupModel().getAxisOrder().addOrderListener(orderListener);
        }
    }

    private final OrderListener orderListener = new OrderListener() {
        @Override
        public void orderChanged(OrderEvent e) {
            refresh();
        }

        @Override
        public void orderVisibility(OrderEvent e) {
            refresh();
        }

        @Override
        public void orderAdded(OrderEvent e) {
            refresh();
        }

        @Override
        public void orderRemoved(OrderEvent e) {
            refresh();
        }
    };

    protected abstract void refresh();

    protected abstract CPFactory<Component, ?, ?, Color> getFactory();

    protected void updateParallelCoordinatesModel() {
        // A fresh hierarchy is built on every call. It reuses only the axis factory of the model's
        // hierarchy, together with the model's data frame.
        DefaultAxisHierarchy axisHierarchy = new DefaultAxisHierarchy(model.getAxisHierarchy().getAxisFactory(), getFactory(), model.getDataFrame(), true, 10);
        DefaultParallelCoordinatesModel parallelCoordinatesModel = new DefaultParallelCoordinatesModel(model.getDataFrame(), model.getVisual(), axisHierarchy, new DefaultParallelCoordinatesSettings());

        MutableVisibleOrder order = model.getAxisGroupModel().getAxisOrder();
        int[][] indexMatrix = createIndexMatrix(Math.min(maxDimensions.getValue(), order.size()));

        AxisGroupModel root = (AxisGroupModel) parallelCoordinatesModel.getAxisHierarchy().getAxisGroupHierarchy().getRoot();
        List<AxisModel> list = new ArrayList<>();
        // The root's axes are copied into a list and removed in a second loop, so the root's order
        // is not changed while it is being iterated. This empties the root before the row groups
        // are added.
        for (Iterator iterator = root.getAxisOrder().iterator(); iterator.hasNext();) {
            AxisModel axisModel = (AxisModel) iterator.next();
            list.add(axisModel);
        }
        for (AxisModel axisModel : list) {
            parallelCoordinatesModel.getAxisHierarchy().removeFromGroup(root, axisModel);
        }
        // Each matrix row becomes one group named "Group 1", "Group 2" and so on, holding cloned
        // axis models for the columns at those order positions. For odd n, a position appears
        // twice in a row and gets a separate clone each time.
        for (int i = 0; i < indexMatrix.length; i++) {
            int[] indices = indexMatrix[i];
            AxisModel[] axisModels = new AxisModel[indices.length];
            for (int j = 0; j < indices.length; j++) {
                int index = indices[j];
                axisModels[j] = parallelCoordinatesModel.getAxisHierarchy().createClonedAxisModel(((AxisModel) order.get(index)).getColumn());
            }
            // The group just created becomes the first argument of the next createGroup call,
            // instead of the original root.
            root = parallelCoordinatesModel.getAxisHierarchy().createGroup(root, "Group " + (i + 1), axisModels);
        }

        parallelCoordinates.setModel(parallelCoordinatesModel);
    }

    @Override
    public boolean isShowTiming() {
        return parallelCoordinates.getView().isShowTiming();
    }

    @Override
    public void setShowTiming(boolean show) {
        parallelCoordinates.getView().setShowTiming(show);
    }


    @Override
    public boolean isSelectionMode() {
        return parallelCoordinates.getView().isSelectionMode();
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        parallelCoordinates.getView().setSelectionMode(selectionMode);
    }

    @Override
    public void setLicenseModel(LicenseModel model) {
        parallelCoordinates.getView().setLicenseModel(model);
    }

    @Override
    public MutableProperty<ColorTheme<Color>> getColorTheme() {
        return parallelCoordinates.getView().getColorTheme();
    }

    @Override
    public void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme) {
        parallelCoordinates.getView().setColorTheme(colorTheme);
    }

    /**
     * Returns m = n/2 (rounded down) rows of axis positions. Even n gives rows of length n that
     * hold each position from 0 to n-1 once. Odd n gives rows of length n+1, built from the
     * pattern for n-1 with n-1 added at both ends. For n = 4 the rows are [0,1,3,2] and [1,2,0,3];
     * for n = 5 they are [4,0,1,3,2,4] and [4,1,2,0,3,4]. An n of 0 or 1 gives no rows.
     */
    private static int[][] createIndexMatrix(int n) {
        int m = getRowCount(n);
        int[][] indexMatrix;
        if (n == 2 * m) {
            indexMatrix = new int[m][n];
        } else if (n == 2 * m + 1) {
            indexMatrix = new int[m][2 * m + 2];
        } else {
            indexMatrix = new int[m][2 * m + 2];
        }

        boolean repeat = (n % 2 == 0);

        for (int i = 0; i < m; i++) {
            for (int j = 0; j < 2 * m; j++) {
                int index = cyclicIndex(i + 1, j + 1, m, 2 * m);
                // cyclicIndex can return a negative value, and adding 2m wraps it into range; for
                // example, -1 becomes 3 when m = 2.
                if (index < 0) {
                    index = 2 * m + index;
                }
                if (repeat) {
                    indexMatrix[i][j] = index;
                } else {
                    // For odd n, every entry shifts right by one so that the first and last slots
                    // hold n-1, the axis the even pattern leaves out.
                    if (j == 0) {
                        indexMatrix[i][j] = n - 1;
                        indexMatrix[i][j + 1] = index;
                        indexMatrix[i][2 * m + 1] = n - 1;
                    } else
                        indexMatrix[i][j + 1] = index;
                }
            }
        }
        return indexMatrix;
    }

    /**
     * Half of n rounded down: both 4 and 5 give 2, and 1 gives 0.
     */
    protected static int getRowCount(int n) {
        int m;
        if (n % 2 == 0) {
            m = n / 2;
        } else {
            m = (n - 1) / 2;
        }
        return m;
    }

    /**
     * Builds the zigzag recursively. Along the first row each step adds (-1)^n·(n-1) taken % c,
     * giving 0, 1, -1, 2, -2, 3 for c = 6. Each later row adds 1 % c (which is 1 whenever c > 1)
     * to the row above, so row m equals row 1 shifted by m-1. The recursion depth grows with m +
     * n.
     */
    private static int cyclicIndex(int m, int n, int r, int c) {
        if (m == 1 && n == 1)
            return 0;
        else if (m == 1) {
            return cyclicIndex(1, n - 1, r, c) + (int) Math.pow(-1, n) * (n - 1) % c;
        } else
            return cyclicIndex(m - 1, n, r, c) + 1 % c;
    }

    @Override
    public void setShowFiltered(MutableProperty<Boolean> showFiltered) {
        // These setters delegate to the single embedded plot's view, so one call changes every row
        // of the matrix at once.
        parallelCoordinates.getView().setShowFiltered(showFiltered);
    }

    @Override
    public void setRendering(MutableProperty<CPCanvas.Rendering> rendering) {
        parallelCoordinates.getView().setRendering(rendering);
    }

    @Override
    public void setAntialiasing(MutableProperty<Boolean> antialiasing) {
        parallelCoordinates.getView().setAntialiasing(antialiasing);
    }
}
