/*
 * Orders courses by joining each one's department code and department number into one string and
 * comparing those strings with StringTools.compareNatural.
 */
package com.selvilor.comparator;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.StringTools;

import java.io.Serializable;
import java.util.Comparator;

public class CourseNaturalOrderingComparator implements Comparator<Course>, Serializable {
	private static final long serialVersionUID = 1L;

	public int compare(Course c1, Course c2) {
		// Example: code CS with number 106 is compared as CS106.
		return StringTools.compareNatural(c1.getDepartment().getDepartmentCode() + c1.getDepartmentNumber(), c2.getDepartment().getDepartmentCode() + c2.getDepartmentNumber());
	}
}
