package com.selvilor.bean;

import com.selvilor.backend.data.Course;

import java.io.Serializable;

/**
 * Wraps the course shown on a course page.
 */
public class CoursePageInfo implements Serializable 
{
	private static final long serialVersionUID = 1L;
	/**
	 * A null course is kept as given and handed back by getCourse.
	 */
	private Course course;
	
	public CoursePageInfo(Course course)
	{
		this.course = course;
	}
	
	public Course getCourse() {
		return course;
	}
}
