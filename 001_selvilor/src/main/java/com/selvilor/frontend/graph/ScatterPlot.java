/*
 * Draws the points as a scatter plot, sending all X values and then all Y values as one data
 * series. Both ranges run from zero to the rounded-up maxima, and the tick labels are divided by
 * the scale factors.
 */
package com.selvilor.frontend.graph;

import com.selvilor.backend.data.DataPoint;

import java.util.Iterator;

public class ScatterPlot extends GoogleGraph {
	public ScatterPlot(int width, int height) {
		super(width, height);
	}

	@Override
	protected String getGraphType() {
		return "s";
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
		return xoutput + "|" +youtput;
	}
	

	@Override
	protected String getNormalization() {
		// The X range comes first, then the Y range, matching the order of the two coordinate
		// lists in getDataField.
		return "0," + getMaxXScaller() + "," + "0," + getMaxYScaller();
	}


	@Override
	protected String getAxesLabels() {
		String output = "0:";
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
