/*
 * Orders courses by title, comparing the two title strings with StringTools.compareNatural.
 */
package com.selvilor.comparator;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.StringTools;

import java.io.Serializable;
import java.util.Comparator;

public class CourseTitleComparator implements Comparator<Course>, Serializable {
	private static final long serialVersionUID = 1L;

	public int compare( Course c1, Course c2 )
	{
		return StringTools.compareNatural(c1.getTitle(), c2.getTitle());
	}
}
