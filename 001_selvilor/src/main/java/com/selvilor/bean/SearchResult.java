/*
 * Serializable container for three lists of courses, departments and schools, whose constructors
 * fill any list not supplied with an empty ArrayList.
 */
package com.selvilor.bean;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Department;
import com.selvilor.backend.data.School;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResult implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	private List<Course> courses;		 // List of courses
	private List<Department> departments; // List of departments
	private List<School> schools;	 // List of schools
	
	/**
	 * Lists start empty rather than null, so callers can iterate or add without checks.
	 */
	public SearchResult()
	{
		this.courses = new ArrayList<Course>();
		this.departments = new ArrayList<Department>();
		this.schools = new ArrayList<School>();
	}
	
	public SearchResult(List<Course> courseList)
	{
		// The caller's list is stored by reference; later changes to it show through getCourses,
		// and the reverse.
		this.courses = courseList;
		this.departments = new ArrayList<Department>();
		this.schools = new ArrayList<School>();
	}
	
	public SearchResult(List<Course> courseList, List<Department> departmentList, List<School> schoolList)
	{
		this.courses = courseList;
		this.departments = departmentList;
		this.schools = schoolList;
	}
	
	/**
	 * Returns the live list, so adding to it changes this result.
	 */
	public List<Course> getCourses() 
	{
		return this.courses;
	}
	
	public List<Department> getDepartments()
	{
		return this.departments;
	}

	public List<School> getSchools()
	{
		return this.schools;
	}

	public void setCourses(List<Course> courses) 
	{
		this.courses = courses;
	}

	public void setDepartments(List<Department> departments)
	{
		this.departments = departments;
	}
	
	public void setSchools(List<School> schools)
	{
		this.schools = schools;
	}
	
}
