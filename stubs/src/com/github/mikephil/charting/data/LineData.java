/*
 * Stand-in: replaces MPAndroidChart 3.x (com.github.mikephil.charting), which is not served.
 * Written from this app's callers (TongjiFragment, view/MyMarkerView, view/AxisValueFormatter):
 * the list of line data sets shown by a LineChart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets of a line chart. getDataSets() returns the ArrayList this object keeps (the one
 * passed in, when it is an ArrayList), so callers may change it in place.
 */
public class LineData {

    private final ArrayList<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        if (dataSets instanceof ArrayList) {
            this.dataSets = (ArrayList<ILineDataSet>) dataSets;
        } else {
            this.dataSets = dataSets == null ? new ArrayList<ILineDataSet>() : new ArrayList<>(dataSets);
        }
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * The data set at this index, or null when there is none.
     */
    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }

    /**
     * Nothing is cached from the data sets; the chart reads them afresh on each draw.
     */
    public void notifyDataChanged() {
    }

    /**
     * Removes every data set; this object stays and can be filled again.
     */
    public void clearValues() {
        dataSets.clear();
    }
}
