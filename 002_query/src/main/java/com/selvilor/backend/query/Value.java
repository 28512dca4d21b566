/*
 * Wraps one value read from the database and tags it with a Type. It converts the value to an SQL
 * literal, a display string, an int or a double. A Date is stored as its calendar year, so from
 * then on it behaves as an INTEGER. getInt and getDouble fall back to zero instead of throwing on
 * data they can't convert.
 */
package com.selvilor.backend.query;

import java.util.Calendar;
import java.util.Date;

public class Value {

    private Type myType;
    private Object myData;
    // default values to return if the conversion fails
    private static final int DEFAULT_INT = 0;
    private static final double DEFAULT_DOUBLE = 0.0;
            
    public Value(Object o) {
        // Passing in a Value copies its data and type instead of nesting it.
        if (o instanceof Value) {
            this.myData = ((Value)o).myData;
            this.myType = ((Value)o).myType;
        } else {
            this.myData = o;
            if (o instanceof Integer) {
                this.myType = Type.INTEGER;
            } else if (o instanceof Date) {
                // a date is represented by its year as an integer
                this.myType = Type.INTEGER;
                Calendar c = Calendar.getInstance();
                c.setTime((Date) o);
                // The year comes from a default Calendar, so a Date in 1999 becomes the integer
                // 1999.
                this.myData = c.get(Calendar.YEAR);
            } else if (o instanceof Double) {
                this.myType = Type.DOUBLE;
            } else if (o instanceof String) {
                this.myType = Type.STRING;
            } else {
                this.myType = Type.UNKNOWN;
            }
        }
    }

    public Type getNativeType() {
        return this.myType;
    }

    public String getSqlSafeString() {
        if (myData instanceof String) {
            // O'Brien becomes 'O''Brien' and a\b becomes 'a\\b'. Other types use toString, so 42
            // stays 42.
            return "'" + sqlSafe((String)myData) + "'";
        } else {
            return myData.toString();
        }
    }

    private static String sqlSafe(String s) {
        // Backslashes are doubled and single quotes doubled.
        return s.replace("\\", "\\\\").replace("'", "''");
    }

    public String getString() {
        if (myData != null) {
            return myData.toString();
        } else {
            return "null";
        }
    }
    
    @Override
    public String toString() {
        return getString();
    }

    public int getInt() {
        if (myData instanceof Integer) {
            return ((Integer) myData).intValue();
        } else if (myData instanceof Double) {
            // Double.intValue truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
            return ((Double)myData).intValue();
        } else if (myData instanceof String) {
            try {
                // Text such as "12" parses to 12, while "12.5" or "abc" falls back to DEFAULT_INT.
                return Integer.parseInt((String) myData);
            } catch (NumberFormatException ex) {
                return DEFAULT_INT;
            }
        } else {
            // UNKNOWN
            return DEFAULT_INT;
        }
    }

    public double getDouble() {
        if (myData instanceof Integer) {
            return ((Integer) myData).doubleValue();
        } else if (myData instanceof Double) {
            return ((Double)myData).doubleValue();
        } else if (myData instanceof String) {
            try {
                // "12.5" parses to 12.5, and text that can't be parsed falls back to
                // DEFAULT_DOUBLE.
                return Double.parseDouble((String) myData);
            } catch (NumberFormatException ex) {
                return DEFAULT_DOUBLE;
            }
        } else {
            // UNKNOWN
            return DEFAULT_DOUBLE;
        }
    }
}
