package com.selvilor.backend.query;

/**
 * This class is intended to make it more concise to handle string concatenation
 * in which we want no spacer character before the first string and some spacer
 * after that. For example, with commas.
 */
public class SpacerString {

    private String others;
    private String first;
    private int pos;

    public SpacerString(String str) {
        this.first = "";
        this.pos = 0;
        this.others = str;
    }

    public SpacerString(String first, String others) {
        this.first = first;
        this.pos = 0;
        this.others = others;
    }

    /**
     * The first call returns "first" and every later call returns "others", so each instance is
     * single-use per list.
     */
    @Override
    public String toString() {
        if (pos > 0) {
            return others;
        }
        pos++;
        return first;
    }
}
