/*
 * Renders the points as a vertical bar chart: each point's Y value becomes one bar, scaled from
 * zero to the rounded-up maximum Y.
 */
package com.selvilor.frontend.graph;

import com.selvilor.backend.data.DataPoint;

import java.util.Iterator;

public class BarGraph extends GoogleGraph {
	public BarGraph(int width, int height) {
		super(width, height);
	}
	protected String getGraphType() {
		return "bvs";
	}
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
	protected String getNormalization() {
		return "0," + getMaxYScaller();
	}
	protected String getAxesLabels() {
		String output = "0:";
		for (DataPoint point : data) {
			// There is one x-axis label per bar, in list order: the point's X divided by the X
			// scale factor, so each label lines up with its bar.
			output += "|" + point.getX() / getScaleFactorX();
		}
		output += "|1:";
		for (int i = 0; i <= getMaxYScaller(); i += getMagnitude(getMaxYScaller())) {
			output += "|" + i;
		}
		return output;
	}
}
