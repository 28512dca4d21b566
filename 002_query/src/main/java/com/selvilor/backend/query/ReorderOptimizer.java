/*
 * Declares an empty public class with no fields or methods.
 */
package com.selvilor.backend.query;

public class ReorderOptimizer {
}
