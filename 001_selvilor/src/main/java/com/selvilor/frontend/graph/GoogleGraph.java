/*
 * Collects data points and display settings, and getAddress assembles a chart-service request URL
 * from them. It asks the subclass for the chart type, data field, value range and axis labels. The
 * max scalers round the largest value up to a whole step of its power of ten, and the subclasses
 * reuse them for both ranges and tick spacing. getTable renders the same points as an HTML table.
 */
package com.selvilor.frontend.graph;

import com.selvilor.backend.data.DataPoint;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Base class for google graphs. Builds the address of a chart
 * rendered by the google chart servers.
 */
public abstract class GoogleGraph {
	protected String title = "";
	protected String color = "76A4FB";
	/**
	 * Points keep insertion order, and every output walks this list, so the order of addPoint
	 * calls is the order of bars, slices and table rows.
	 */
	protected ArrayList<DataPoint> data = new ArrayList<DataPoint>();
	protected int width, height;
	protected int scaleFactorX = 1;
	protected int scaleFactorY = 1;
	/**
	 * When non-null, this string replaces the computed axis labels verbatim in getAddress.
	 */
	protected String label = null;

	protected abstract String getGraphType();
	protected abstract String getDataField();
	protected abstract String getNormalization();
	protected abstract String getAxesLabels();

	public GoogleGraph(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setScaleFactorX(int scaleFactorX) {
		this.scaleFactorX = scaleFactorX;
	}

	public int getScaleFactorX() {
		return this.scaleFactorX;
	}

	public void setScaleFactorY(int scaleFactorY) {
		this.scaleFactorY = scaleFactorY;
	}
	
	public int getScaleFactorY() {
		return this.scaleFactorY;
	}	

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColor() {
		return this.color;
	}

	public void addPoint(DataPoint data) {
		this.data.add(data);
	}

	// business logic
	protected static int getMagnitude(double value) {
		// Returns the largest power of ten not above the integer part of value, with a minimum of
		// 1. For 347, 34 > 0 gives 10, 3 > 0 gives 100 and 0 stops the loop, so the result is 100.
		// Anything under 10, including negatives, gives 1.
		int scaller = 1;
		while (((int)value) / (scaller * 10) > 0) {
			scaller *= 10;
		}
		return scaller;
	}

	protected int getMinYScaller() {
		double min = 999999999;
		for (DataPoint point : data) {
			if (point.getY() < min) {
				min = point.getY();
			}
		}
		return (int) min;
	}

	protected int getMaxYScaller() {
		double max = 0;
		for (DataPoint point : data) {
			if (point.getY() > max) {
				max = point.getY();
			}
		}
		int int_max = 0;
		// Rounds the maximum up to a multiple of its magnitude: 347 steps by 100 to 400. With no
		// points or no positive Y the result stays 0; the X version below works the same way.
		while (int_max < max) {
			int_max += getMagnitude(max);
		}
		return int_max;
	}

	protected int getMinXScaller() {
		double min = 0;
		for (DataPoint point : data) {
			if (point.getX() < min) {
				min = point.getX();
			}
		}
		return (int) min;
	}

	protected int getMaxXScaller() {
		double max = 0;
		for (DataPoint point : data) {
			if (point.getX() > max) {
				max = point.getX();
			}
		}
		int int_max = 0;
		while (int_max < max) {
			int_max += getMagnitude(max);
		}
		return int_max;
	}

	public String getAddress() {
		String output = "http://chart.apis.google.com/chart?cht=" + this.getGraphType();
		output += "&chxt=x,y";
		output += "&chxl=" + (label != null ? label : this.getAxesLabels());
		output += "&chs=" + width + "x" + height;
		// Newlines become '|', which the chart service reads as title line breaks; the title is
		// URL-encoded so that characters such as '&', '#' and '+' stay in it.
		output += "&chtt=" + URLEncoder.encode(title.replaceAll("\n", "|"), StandardCharsets.UTF_8);
		// The values go in text encoding, formatted by the subclass, and chds then gives the range
		// those values are scaled against.
		output += "&chd=t:" + this.getDataField();
		output += "&chds=" + this.getNormalization();
		output += "&chco=" + this.getColor();
		return output;
	}

	public String getTable() {
		String output = "";
		
		output += "<div>";
		output += title; 
		output += "<table style=\"margin-left: 25px;\" border=\"1\" cellpadding=\"10\">";
		for (DataPoint point : data) {
			output += "<tr><td>";
			output += point.getX();
			output += "</td><td>"; 
			output += point.getY();
			output += "</td></tr>"; 
		}
		output += "</table>";
		output += "</div>";

		return output;
	}
}
