/*
 * Declares a class with no fields and no methods.
 */
package com.selvilor.managers;

public class QuestionManager {

}
