/*
 * Serializable holder passing one Instructor to a page; it stores the given reference without
 * copying and holds null after the no-argument constructor.
 */
package com.selvilor.bean;

import com.selvilor.backend.data.Instructor;

import java.io.Serializable;

public class InstructorPageInfo implements Serializable 
{
	private static final long serialVersionUID = 1L;
	private Instructor instructor;
	
	public InstructorPageInfo()
	{
		this.instructor = null;
	}
	public InstructorPageInfo(Instructor instructor)
	{
		this.instructor = instructor;
	}
	
	public Instructor getInstructor() {
		return instructor;
	}
	public void setInstructor(Instructor instructor) {
		this.instructor = instructor;
	}
}
