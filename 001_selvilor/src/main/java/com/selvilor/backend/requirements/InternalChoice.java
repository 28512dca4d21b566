/*
 * Combines child choices under AND or OR. Satisfaction and condition checks follow the operator,
 * while the satisfying courses, satisfied units and available assignment counts are gathered from
 * all children whatever the operator. Cloning builds a new list from each child's own clone.
 * Equality and hashing depend on the operator and on the child list, which compares its children
 * with their own equals.
 */
package com.selvilor.backend.requirements;

import java.util.ArrayList;
import java.util.List;

/** This class is designed to capture the AND/OR relationship between Choice 
 * objects. InternalChoices may contain either Internal or Leaf Choice
 * objects.
 */
public class InternalChoice extends Choice implements Cloneable {

	private Logic operator;
	private List<Choice> choices; 


	/** InternalChoice constructor
	 * 
	 * @param operator AND/OR Logic operator for the Choices
	 * @param choices List of Choice objects that the new InternalChoice
	 * 		manages
	 */
	public InternalChoice(Logic operator, List<Choice> choices){
		this.operator = operator;
		this.choices = choices;
	}

	@Override
	public boolean isSatisfied(){
		// An empty AND list is satisfied and an empty OR list is not; both loops stop at the first
		// child that decides the result.
		if (operator == Logic.AND){
			for (Choice temp: choices){
				if (!temp.isSatisfied())
					return false;
			}
			return true;
		}
		else if (operator == Logic.OR){
			for (Choice temp: choices){
				if (temp.isSatisfied())
					return true;
			}
			return false;
		}
		else
			return false;
	}

	@Override
	public List<String> satisfiedBy(){
		List<String> list = new ArrayList<String>();
		for (Choice choice: choices){
			// Appends each child's list in order, with no duplicate removal and no regard to the
			// operator.
			list.addAll(choice.satisfiedBy());
		}
		return list;
	}

	@Override
	public double getNumUnitsSatisfied(){
		double units = 0;
		for (Choice temp: choices){
			units += temp.getNumUnitsSatisfied();
		}
		return units;
	}

	public Logic getOperator(){
		return operator;
	}

	public void setOperator(Logic operator){
		this.operator = operator;
	}

	public List<Choice> getChoices(){
		return choices;
	}

	public void setChoices(List<Choice> choices){
		this.choices = choices;
	}

	@Override
	public int countAvailableAssignments(List<String> unassigned, List<String> courses){
		int count = 0;
		for (Choice temp: choices){
			// Sums over the children whatever the operator, so an OR of two children that report 1
			// each counts 2.
			count += temp.countAvailableAssignments(unassigned, courses);
		}
		return count;
	}
	
	@Override
	public boolean satisfiesConditions(List<String> courses){
		if (operator == Logic.AND){
			boolean satisfies = true;
			// Unlike isSatisfied, this loop never stops early: it calls satisfiesConditions on
			// every child even after the result is known.
			for (Choice temp: choices){
				if (!temp.satisfiesConditions(courses)){
					satisfies = false;
				}
			}
			return satisfies;
		}
		else if (operator == Logic.OR){
			boolean satisfies = false;
			for (Choice temp: choices){
				if (temp.satisfiesConditions(courses)){
					satisfies = true;
				}
			}
			return satisfies;
		}
		else
			return false;
	}
	
	@Override
	public String toString(){
		return operator.toString() + " " + choices;
	}
	
	@Override
	protected Object clone(){
		List<Choice> list = new ArrayList<Choice>();
		for(Choice temp: choices){
			// Each child copies itself through its own clone, so nested groups are copied level by
			// level.
			list.add((Choice) temp.clone());
		}
		return new InternalChoice(operator, list);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((choices == null) ? 0 : choices.hashCode());
		result = prime * result
				+ ((operator == null) ? 0 : operator.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InternalChoice other = (InternalChoice) obj;
		if (choices == null) {
			if (other.choices != null)
				return false;
		} else if (!choices.equals(other.choices))
			return false;
		if (operator == null) {
			if (other.operator != null)
				return false;
		} else if (!operator.equals(other.operator))
			return false;
		return true;
	}
}
