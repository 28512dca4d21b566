/*
 * Declares what every node of a course-choice tree must answer, so callers can check satisfaction,
 * conditions, assignable courses and satisfied units without knowing the node's kind.
 */
package com.selvilor.backend.requirements;

import java.util.List;

public abstract class Choice implements Cloneable {
	
	public static enum Logic {AND, OR}
	
	public abstract boolean isSatisfied();
	public abstract List<String> satisfiedBy();
	public abstract boolean satisfiesConditions(List<String> courses);
	public abstract int countAvailableAssignments(List<String> unassigned,
			List<String> courses);
	public abstract double getNumUnitsSatisfied();
	
	public abstract int hashCode();
	public abstract boolean equals(Object obj);
	protected abstract Object clone();
}
