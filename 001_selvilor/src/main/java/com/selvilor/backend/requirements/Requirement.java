/*
 * Models one node of a requirement tree that may own subrequirements, conditions, an
 * InternalChoice of courses and a Minimum of thresholds. isSatisfied walks the tree recursively,
 * treating an inactive node as done, requiring every subrequirement unless a positive minimum of
 * subrequirements leaves that count to satisfiesMinimums, and then checking the node's own choice.
 * The counting methods for choices, units, courses and subrequirements each recurse in their own
 * way and feed satisfiesMinimums. satisfiesConditions pushes a course list down to each condition,
 * and clone copies the whole tree.
 */
package com.selvilor.backend.requirements;

import java.util.ArrayList;
import java.util.List;

public class Requirement {
	
	private String id;
	private String name;
	private String note;
	private boolean active;
	private List<Requirement> requirements;
	private List<Choice> conditions;
	private Minimum minimum;
	private InternalChoice choice;
	private InternalChoice not_counting;
	
	// constructors
	public Requirement(String id, String name) {
		// Starts with empty mutable lists and no minimum, choice or not-counting choice, so the
		// loops below run over nothing and satisfiesMinimums returns true.
		this(id, name, "", new ArrayList<Requirement>(), new ArrayList<Choice>(), null, null, null);
	}
	
	public Requirement(String id, String name, String note, List<Requirement> requirements, List<Choice> conditions, Minimum min, InternalChoice choice, InternalChoice notCounting) {
		this.id = id;
		// Null name and note become empty strings; the list arguments are stored as given, so the
		// caller's lists are shared.
		this.name = name == null ? "" : name;
		this.note = note == null ? "" : note;
		this.active = true;
		this.requirements = requirements;
		this.conditions = conditions;
		this.minimum = min;
		this.choice = choice;
		this.not_counting = notCounting;
	}
	
	// getter and setter for note
	public String getNote() {
		return note;
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	
	// determine whether the requirement is finished
	public boolean isSatisfied() {
		if (!this.active) return true;
		// When minReqs is positive this loop is skipped, and satisfiesMinimums decides how many
		// subrequirements must pass.
		if (this.minimum == null || this.minimum.getMinReqs() == 0) {
			// without a minimum number of subrequirements, every subrequirement must be satisfied
			for (Requirement req : this.requirements) {
				if (!req.isSatisfied()) return false;
			}
		}
		// Any non-null minimum needs at least one positive threshold met; a Minimum with all four
		// at zero makes this return false.
		if (!satisfiesMinimums()) return false;
		if (this.choice != null && !this.choice.isSatisfied()) return false;
		return true;
	}
	
	// returns a list of the courses that satisfy this requirement
	public List<String> satisfiedBy() {
		if (!active) {
			return new ArrayList<String>();
		}
		List<String> list = new ArrayList<String>();
		if (this.choice != null) {
			list.addAll(this.choice.satisfiedBy());
		}
		// Courses from all branches are appended without removing duplicates; the list size is the
		// course count used in satisfiesMinimums.
		for (Requirement req : this.requirements) {
			list.addAll(req.satisfiedBy());
		}
		return list;
	}
	
	// counts the number of choices satisfied
	public int getNumChoicesSatisfied() {
		int numSatisfied = 0;

		// add the number of satisfied choices
		if (this.choice != null) {
			// Each direct entry of the choice counts once if satisfied, whatever it contains;
			// subrequirements then add their own totals.
			for (Choice temp : this.choice.getChoices()) {
				if (temp.isSatisfied()) numSatisfied++;
			}
		}

		// add the choices from subrequirements
		for (Requirement req : this.requirements) {
			numSatisfied += req.getNumChoicesSatisfied();
		}
		return numSatisfied;
	}
	
	// counts the total number of units satisfied for the requirement
	// this excludes the units in not_counting
	public double getNumUnitsSatisfied() {
		double ans = 0;
		if (this.choice != null) {
			ans += this.choice.getNumUnitsSatisfied();
		}
		for (Requirement temp : this.requirements) {
			ans += temp.getNumUnitsSatisfied();
		}
		return ans;
	}
	
	// counts the number of subrequirements that are satisfied
	public int getNumReqsSatisfied() {
		int reqCounter = 0;
		// Only direct children are counted; deeper levels matter only through each child's
		// isSatisfied.
		for (Requirement temp : this.requirements) {
			if (temp.isSatisfied()) reqCounter++;
		}
		return reqCounter;
	}
	
	// determines whether a list of course satisfies the conditions
	public boolean satisfiesConditions(List<String> courses) {
		boolean satisfies = true;
		for (Choice temp : this.conditions) {
			// Every condition is visited even after one fails, so each one's satisfiesConditions
			// runs; LeafChoice records matches as it goes.
			if (!temp.satisfiesConditions(courses)) satisfies = false;
		}
		return satisfies;
	}
	
	// determine whether the requirement has the necessary number of units, courses, etc.
	public boolean satisfiesMinimums() {
		if (this.minimum == null) return true;
		int choices = this.getNumChoicesSatisfied();
		double units = this.getNumUnitsSatisfied();
		int courses = this.satisfiedBy().size();
		int reqs = this.getNumReqsSatisfied();
		// Thresholds are tried in the order choices, units, courses, subrequirements, and the
		// first one met returns true. Example: Minimum(0, 12, 0, 0) with 12.0 units satisfied
		// passes at the units check, since 12 <= 12.0.
		if (this.minimum.getMinChoices() > 0 && this.minimum.getMinChoices() <= choices) {
			return true;
		}
		if (this.minimum.getMinUnits() > 0 && this.minimum.getMinUnits() <= units) {
			return true;
		}
		if (this.minimum.getMinCourses() > 0 && this.minimum.getMinCourses() <= courses) {
			return true;
		}
		if (this.minimum.getMinReqs() > 0 && this.minimum.getMinReqs() <= reqs) {
			return true;
		}
		return false;
	}
	
	// calculates the number of subrequirements that need to be satisfied
	public int countNeededSubrequirements() {
		if (!this.active) {
			return 0;
		}
		else if (this.minimum != null && this.minimum.getMinReqs() > 0) {
			return this.minimum.getMinReqs();
		}
		else {
			int sum = 0;
			for (Requirement req : this.requirements) {
				sum += req.countNeededSubrequirements();
			}
			if (this.choice != null) sum++;
			return sum;
		}
	}
	
	public int countAvailableAssignments(List<String> unassigned, List<String> courses) {
		int count = 0;
		// Only this node's own choice is asked; subrequirements are not visited.
		if (this.choice != null) count += this.choice.countAvailableAssignments(unassigned, courses);
		return count;
	}
	
	// standard setters and getters
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Requirement> getRequirements() {
		return requirements;
	}
	public void setRequirements(List<Requirement> requirements) {
		this.requirements = requirements;
	}
	public List<Choice> getConditions() {
		return conditions;
	}
	public void setConditions(List<Choice> conditions) {
		this.conditions = conditions;
	}
	public Minimum getMinimum() {
		return minimum;
	}
	public void setMinimum(Minimum minimum) {
		this.minimum = minimum;
	}
	public InternalChoice getChoice() {
		return choice;
	}
	public void setChoice(InternalChoice choice) {
		this.choice = choice;
	}
	public InternalChoice getNot_counting() {
		return not_counting;
	}
	public void setNot_counting(InternalChoice not_counting) {
		this.not_counting = not_counting;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	
	@Override
	protected Object clone() {
		// Each subrequirement, condition, minimum and choice is cloned in turn rather than passed
		// by reference.
		List<Requirement> requirements = new ArrayList<Requirement>();
		for (Requirement temp : this.requirements) {
			requirements.add((Requirement) temp.clone());
		}
		List<Choice> conditions = new ArrayList<Choice>();
		for (Choice temp : this.conditions) {
			conditions.add((Choice) temp.clone());
		}
		Minimum minimum = null;
		if (this.minimum != null) {
			minimum = (Minimum) this.minimum.clone();
		}
		InternalChoice choice = null;
		if (this.choice != null) {
			choice = (InternalChoice) this.choice.clone();
		}
		InternalChoice not_counting = null;
		if (this.not_counting != null) {
			not_counting = (InternalChoice) this.not_counting.clone();
		}
		Requirement req = new Requirement(this.id, this.name, this.note, requirements, conditions, minimum, choice, not_counting);
		// The constructor always sets active to true, so the flag is restored afterward.
		req.setActive(this.active);
		return req;
	}
	
	@Override
	public int hashCode() {
		// hashCode and equals cover every field except note, including the lists and choices, so
		// the hash changes whenever any of those fields or list contents change.
		final int prime = 31;
		int result = 1;
		result = prime * result + (active ? 1231 : 1237);
		result = prime * result + ((choice == null) ? 0 : choice.hashCode());
		result = prime * result + ((conditions == null) ? 0 : conditions.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((minimum == null) ? 0 : minimum.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result+ ((not_counting == null) ? 0 : not_counting.hashCode());
		result *= prime;
		result = prime * result + ((requirements == null) ? 0 : requirements.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		Requirement other = (Requirement) obj;
		if (active != other.active) return false;
		if (choice == null) {
			if (other.choice != null) return false;
		} else if (!choice.equals(other.choice)) return false;
		if (conditions == null) {
			if (other.conditions != null) return false;
		} else if (!conditions.equals(other.conditions)) return false;
		if (id == null) {
			if (other.id != null) return false;
		} else if (!id.equals(other.id)) return false;
		if (minimum == null) {
			if (other.minimum != null) return false;
		} else if (!minimum.equals(other.minimum)) return false;
		if (name == null) {
			if (other.name != null) return false;
		} else if (!name.equals(other.name)) return false;
		if (not_counting == null) {
			if (other.not_counting != null) return false;
		} else if (!not_counting.equals(other.not_counting)) return false;
		if (requirements == null) {
			if (other.requirements != null) return false;
		} else if (!requirements.equals(other.requirements)) return false;
		return true;
	}
}
