/*
 * Native type tags that Value assigns when wrapping data.
 */
package com.selvilor.backend.query;

public enum Type {
    INTEGER,
    DOUBLE,
    STRING,
    UNKNOWN
}
