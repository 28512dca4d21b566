/*
 * Draws the points as a 3D pie chart whose slice values are the Y values, scaled from zero to the
 * rounded-up maximum Y.
 */
package com.selvilor.frontend.graph;

import com.selvilor.backend.data.DataPoint;

import java.util.Iterator;

public class PieChart extends GoogleGraph {
    public PieChart(int width, int height) {
        super(width, height);
    }

    @Override
    protected String getGraphType() {
        return "p3";
    }

    @Override
    protected String getDataField() {
        String output = "";
        for (Iterator<DataPoint> iter = data.iterator(); iter.hasNext();) {
            output += iter.next().getY();
            if (iter.hasNext()) {
                output += ",";
            }
        }
        return output;
    }

    @Override
    protected String getNormalization() {
        return "0," + getMaxYScaller();
    }

    /**
     * This only makes sense if Labels are supplied
     */
    @Override
    protected String getAxesLabels() {
        // Axis 0 lists each point's label in list order, so labels pair with slices by position.
        // Axis 1 adds Y ticks in steps of the maximum's magnitude.
        String output = "0:";
        for (DataPoint point : data) {
            output += "|" + point.getLabel();
        }
        output += "|1:";
        for (int i = 0; i <= getMaxYScaller(); i += getMagnitude(getMaxYScaller())) {
            output += "|" + i;
        }
        return output;
    }
}
