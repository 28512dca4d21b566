/*
 * Orders courses by ascending average rating.
 */
package com.selvilor.comparator;

import com.selvilor.backend.data.Course;

import java.io.Serializable;
import java.util.Comparator;

public class CourseRatingComparator implements Comparator<Course>, Serializable {
	private static final long serialVersionUID = 1L;
	@Override
	public int compare( Course c1, Course c2 )
	{
		// The sign of the difference is mapped to -1, 0 or 1 rather than cast, so a gap such as
		// 0.4 is not truncated to 0.
		double d = c1.getAvgRating() - c2.getAvgRating();
		if( d < 0 )
			return -1;
		else if( d > 0 )
			return 1;
		else
			return 0;
	}

}
