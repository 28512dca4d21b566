package com.selvilor.backend.requirements;

import java.util.ArrayList;
import java.util.List;

/**
 * One state of the requirement engine's search: the requirement tree with its assignments, the
 * courses not yet assigned to a requirement, and the courses not yet used by any.
 */
public class State implements Cloneable {
	private Requirement requirements;
	private List<String> unused;
	private List<String> unassigned;

	public State(List<String> courses) {
		this.unused = new ArrayList<String>(courses);
		this.unassigned = new ArrayList<String>(courses);
	}

	public Requirement getRequirements() {
		return requirements;
	}

	public void setRequirements(Requirement requirements) {
		this.requirements = requirements;
	}

	/**
	 * @return The live list of courses no requirement uses.
	 */
	public List<String> getUnused() {
		return unused;
	}

	/**
	 * @return The live list of courses not assigned to a requirement.
	 */
	public List<String> getUnassigned() {
		return unassigned;
	}

	/**
	 * Deep copy: the requirement tree and both lists are copied, so changing the copy leaves this
	 * state untouched.
	 */
	@Override
	public Object clone() {
		State state = new State(new ArrayList<String>());
		state.unused.addAll(unused);
		state.unassigned.addAll(unassigned);
		if (requirements != null)
			state.requirements = (Requirement) requirements.clone();
		return state;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((requirements == null) ? 0 : requirements.hashCode());
		result = prime * result + unused.hashCode();
		result = prime * result + unassigned.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		State other = (State) obj;
		if (requirements == null) {
			if (other.requirements != null) return false;
		} else if (!requirements.equals(other.requirements)) return false;
		return unused.equals(other.unused) && unassigned.equals(other.unassigned);
	}
}
