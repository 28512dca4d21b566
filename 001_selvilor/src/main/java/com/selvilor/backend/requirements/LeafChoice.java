/*
 * Represents one course as a leaf of a requirement tree, with an assigned flag recording whether
 * that course has been used. isSatisfied, satisfiedBy and getNumUnitsSatisfied all read that flag,
 * so they report nothing until satisfiesConditions finds the course id in a course list or
 * setAssigned(true) is called.
 */
package com.selvilor.backend.requirements;

import com.selvilor.backend.data.Course;

import java.util.ArrayList;
import java.util.List;

public class LeafChoice extends Choice {
	private String courseId;

	private String name;

	private String title;
	
	private boolean free;
	
	private boolean assigned;

	private Double units;

	// constructor
	public LeafChoice(String courseId, String name, String title, Double units) {
		this(courseId, name, title, false, units);
	}

	public LeafChoice(String courseId, String name, String title, boolean free, Double units) {
		this.courseId = courseId;
		this.name = name;
		this.title = title;
		this.free = free;
		this.assigned = false;
		// With no units given, the course id is parsed as an integer and that course's maximum
		// units are looked up, so a non-numeric id throws NumberFormatException here.
		if (units == null) this.units = Course.fromId(Integer.parseInt(courseId)).getUnitsMax();
		else this.units = units;
	}
	
	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	// standard getters and setters
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean isSatisfied() {
		return assigned;
	}

	@Override
	public List<String> satisfiedBy() {
		List<String> list = new ArrayList<String>();
		if (assigned) list.add(courseId);
		return list;
	}

	@Override
	public double getNumUnitsSatisfied() {
		if (!assigned) return 0;
		return units;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	
	public boolean isAssigned() {
		return assigned;
	}

	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
	}

	@Override
	public int countAvailableAssignments(List<String> unassigned, List<String> courses) {
		// Returns 1 while still unassigned if the course is among the unassigned ones; a free leaf
		// also accepts it from the full course list.
		if (!assigned && unassigned.contains(courseId)) {
			return 1;
		}
		else if (!assigned && free && courses.contains(courseId)) {
			return 1;
		}
		else return 0;
	}

	@Override
	public boolean satisfiesConditions(List<String> courses) {
		if (courses.contains(courseId)) {
			// The match is recorded as a side effect, and nothing here resets it, so later calls
			// to isSatisfied and getNumUnitsSatisfied see the course as used.
			assigned = true;
			return true;
		}
		else return false;
	}

	@Override
	public String toString() {
		return this.courseId;
	}
	
	@Override
	protected Object clone() {
		LeafChoice choice = new LeafChoice(courseId, name, title, free, units);
		// The constructor always starts unassigned, so the flag is copied after construction;
		// passing units avoids a second lookup.
		choice.setAssigned(assigned);
		return choice;
	}

	// implements hashcode and equals
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (assigned ? 1231 : 1237);
		result = prime * result + (free ? 1231 : 1237);
		result = prime * result + ((courseId == null) ? 0 : courseId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (this == obj) return true;
		if (getClass() != obj.getClass()) return false;
		LeafChoice other = (LeafChoice) obj;
		if (assigned != other.assigned) return false;
		if (free != other.free) return false;
		if (courseId == null) {
			if (other.courseId != null) return false;
		} else if (!courseId.equals(other.courseId)) return false;
		return true;
	}
}
