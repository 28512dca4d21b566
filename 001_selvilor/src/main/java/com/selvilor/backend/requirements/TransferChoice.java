package com.selvilor.backend.requirements;

import java.util.ArrayList;
import java.util.List;

/**
 * A course taken elsewhere and transferred in. Like a LeafChoice it is satisfied once assigned,
 * but it is matched against all of the student's courses and carries no units here.
 */
public class TransferChoice extends Choice {
	private String courseId;

	private boolean assigned;

	public TransferChoice(String courseId) {
		this.courseId = courseId;
		this.assigned = false;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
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
	public boolean satisfiesConditions(List<String> courses) {
		if (courses.contains(courseId)) {
			assigned = true;
			return true;
		}
		return false;
	}

	@Override
	public int countAvailableAssignments(List<String> unassigned, List<String> courses) {
		if (!assigned && courses.contains(courseId)) return 1;
		return 0;
	}

	@Override
	public double getNumUnitsSatisfied() {
		return 0;
	}

	@Override
	public String toString() {
		return this.courseId;
	}

	@Override
	protected Object clone() {
		TransferChoice choice = new TransferChoice(courseId);
		choice.setAssigned(assigned);
		return choice;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (assigned ? 1231 : 1237);
		result = prime * result + ((courseId == null) ? 0 : courseId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (this == obj) return true;
		if (getClass() != obj.getClass()) return false;
		TransferChoice other = (TransferChoice) obj;
		if (assigned != other.assigned) return false;
		if (courseId == null) {
			if (other.courseId != null) return false;
		} else if (!courseId.equals(other.courseId)) return false;
		return true;
	}
}
