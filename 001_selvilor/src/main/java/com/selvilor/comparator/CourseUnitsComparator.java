/*
 * Orders courses by minimum units, breaking ties by maximum units.
 */
package com.selvilor.comparator;

import com.selvilor.backend.data.Course;

import java.io.Serializable;
import java.util.Comparator;

public class CourseUnitsComparator implements Comparator<Course>, Serializable {
	private static final long serialVersionUID = 1L;
	@Override
	public int compare(Course c1, Course c2) {
		double c1Min = c1.getUnitsMin();
		double c2Min = c2.getUnitsMin();
		// A minimum of 0 counts as 99, so such courses sort after those with a real minimum.
		c1Min = c1Min == 0 ? 99 : c1Min;
		c2Min = c2Min == 0 ? 99 : c2Min;
		double diff = c1Min - c2Min;
		if( diff == 0 )
		{
			diff = c1.getUnitsMax() - c2.getUnitsMax();
		}
		// Scaled by 100 before the int cast so fractional gaps are kept: a gap of 0.5 becomes 50.
		return (int) (diff * 100);
	}

}
