/*
 * Holds four thresholds, counted in choices, units, courses and subrequirements, that
 * Requirement.satisfiesMinimums checks; a threshold of zero is skipped there, and meeting any one
 * positive threshold is enough. The no-argument constructor sets all four to zero. Getters and
 * setters expose the boxed values directly, and clone, equals and hashCode use all four fields.
 */
package com.selvilor.backend.requirements;

public class Minimum {
	/**
	 * Package-private, so classes in this package can read these without the getters; Requirement
	 * unboxes them when comparing, so a null value there throws NullPointerException.
	 */
	Integer minChoices;
	Integer minUnits;
	Integer minCourses;
	Integer minReqs;
	
	// constructors
	public Minimum() {
		this(0, 0, 0, 0);
	}
	public Minimum(Integer min_choices, Integer min_units, Integer min_courses, Integer min_reqs) {
		this.minChoices = min_choices;
		this.minUnits = min_units;
		this.minCourses = min_courses;
		this.minReqs = min_reqs;
	}
	
	// standard setters and getters
	public Integer getMinChoices() {
		return minChoices;
	}
	public void setMinChoices(Integer minChoices) {
		this.minChoices = minChoices;
	}
	public Integer getMinUnits() {
		return minUnits;
	}
	public void setMinUnits(Integer minUnits) {
		this.minUnits = minUnits;
	}
	public Integer getMinCourses() {
		return minCourses;
	}
	public void setMinCourses(Integer minCourses) {
		this.minCourses = minCourses;
	}
	public Integer getMinReqs() {
		return minReqs;
	}
	public void setMinReqs(Integer minReqs) {
		this.minReqs = minReqs;
	}
	
	// clone method
	@Override
	protected Object clone() {
		// Integer values are immutable, so the copy can share them with the original.
		return new Minimum(this.minChoices, this.minUnits, this.minCourses, this.minReqs);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((minChoices == null) ? 0 : minChoices.hashCode());
		result = prime * result
				+ ((minCourses == null) ? 0 : minCourses.hashCode());
		result = prime * result + ((minReqs == null) ? 0 : minReqs.hashCode());
		result = prime * result + ((minUnits == null) ? 0 : minUnits.hashCode());
		return result;
	}
	/**
	 * Two minimums are equal only when all four fields match, with null equal only to null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		Minimum other = (Minimum) obj;
		if (minChoices == null) {
			if (other.minChoices != null) return false;
		} else if (!minChoices.equals(other.minChoices)) return false;
		if (minCourses == null) {
			if (other.minCourses != null) return false;
		} else if (!minCourses.equals(other.minCourses)) return false;
		if (minReqs == null) {
			if (other.minReqs != null) return false;
		} else if (!minReqs.equals(other.minReqs)) return false;
		if (minUnits == null) {
			if (other.minUnits != null) return false;
		} else if (!minUnits.equals(other.minUnits)) return false;
		return true;
	}
}
