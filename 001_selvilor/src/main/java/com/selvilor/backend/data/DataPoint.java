package com.selvilor.backend.data;

/**
 * A two dimensional data point.
 * */
public class DataPoint {
    private int xvalue;
    private int yvalue;

    private String label;

    /**
     * Single-value points set x and y to the same value and label it with the value, e.g. ("Fall",
     * 3) gives "Fall (3)".
     */
    public DataPoint(String label, int value) {

            this.xvalue = value;
            this.yvalue=value;



        this.label = label + " (" + value + ")";
    }

    /**
     * Leaves the label null, so getLabel falls back to the x value.
     */
    public DataPoint(int x, int y){
        this.xvalue=x;
        this.yvalue=y;
    }

    /**
     * Gets the value of the data point.
     * @return The value of this data point.
     */
    public int getX() {
            return xvalue;
    }

    /**
     * Gets the label associated with this data point.
     * The label is commonly used in tick marks along an axis for chart.
     * @return The label to be used for this data point.
     */
    public String getLabel() {
        // A null label is rendered as the x value as text, e.g. x = 7 gives "7".
        if (this.label != null) {
            return label;
        } else {
            return xvalue + "";
        }
    }

    /**
     * Sets the label associated with this data point.
     * The label is commonly used in tick marks along an axis for chart.
     * @param label The label to be used for this data point.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets the value of the data point.
     * @param value The value of this data point.
     */
    public void setX(int value) {
        this.xvalue = value;
    }

    /**
     * Gets the value of the y data point.
     * @return The value of this data point.
     */
    public int getY() {
        return yvalue;
    }

    /**
     * Sets the value of the y data point.
     * @param value The value of this data point.
     */
    public void setY(int value) {
        this.yvalue = value;
    }

}
