/*
 * Draws the points as a line chart with explicit X and Y coordinates. Both axes range from zero to
 * the rounded-up maximum, and the tick labels are divided by the scale factors.
 */
package com.selvilor.frontend.graph;

import com.selvilor.backend.data.DataPoint;

import java.util.Iterator;

public class LineGraph extends GoogleGraph {
    public LineGraph(int width, int height) {
        super(width, height);
    }

    @Override
    protected String getGraphType() {
        return "lxy";
    }

    @Override
    protected String getDataField() {
        String xoutput = "";
        String youtput = "";

        for (Iterator<DataPoint> iter = data.iterator(); iter.hasNext();) {
            DataPoint point = iter.next();
            youtput += point.getY();
            xoutput += point.getX();

            if (iter.hasNext()) {
                xoutput += ",";
                youtput += ",";
            }
        }
        // All X values come first, then "|", then all Y values in the same order, so two points
        // give x1,x2|y1,y2.
        return xoutput + "|" +youtput;
    }


    @Override
    protected String getNormalization() {
        return "0," + getMaxXScaller() + "," + "0," + getMaxYScaller();
    }


    @Override
    protected String getAxesLabels() {
        String output = "0:";
        // Ticks step by the magnitude of the scaled maximum: a max X of 400 with factor 10 gives a
        // bound of 40, a step of 10 and labels 0 to 40. A zero factor throws ArithmeticException.
        for (int i = 0; i <= getMaxXScaller()/getScaleFactorX(); i += getMagnitude((double) getMaxXScaller()/getScaleFactorX())) {
            output += "|" + i;
        }
        output += "|1:";
        for (int i = 0; i <= getMaxYScaller()/getScaleFactorY(); i += getMagnitude((double) getMaxYScaller()/getScaleFactorY())) {
            output += "|" + i;
        }
        return output;
    }
}
