package com.selvilor.backend.sql;

// Nifty little class for inserting a separator in places but not at the front.
// Useful for joining a list of Strings with a ', '

public class SpacerString {
    private String others;
    private String first = "";
    private int pos = 0;
    public SpacerString(String str) {
        others = str;
    }
    public SpacerString(String first, String others) {
        this.first = first;
        this.others = others;
    }
    /**
     * The first call returns first (empty by default), and every later call returns others; with
     * separator ", ", joining a, b and c gives "a, b, c".
     */
    public String toString() {
        if (pos > 0) {
            return others;
        } else {
            pos++;
            return first;
        }
    }
}
