/*
 * Orders courses by when they are offered. The terms are walked in the order
 * Term.getCurrentYearTerms returns them, and the first term that offers one course but not the
 * other decides, with the offered course first.
 */
package com.selvilor.comparator;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Term;
import com.selvilor.managers.CourseSectionManager;

import java.io.Serializable;
import java.util.Comparator;

public class CourseTermComparator implements Comparator<Course>, Serializable {
	private static final long serialVersionUID = 1L;
	
	@Override
	public int compare(Course c1, Course c2) {
		for( Term t : Term.getCurrentYearTerms() )
		{
			if( CourseSectionManager.isOffered( c1, t ) && !CourseSectionManager.isOffered( c2, t ) )
				return -1;
			if( !CourseSectionManager.isOffered( c1, t ) && CourseSectionManager.isOffered( c2, t ) )
				return 1;
		}
		// Courses offered in exactly the same current-year terms, or in none of them, compare
		// equal.
		return 0;
	}

}
