package com.selvilor.managers;

import com.selvilor.backend.data.Book;
import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Instructor;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.backend.sql.ReplaceQuery;

public class BooksManager {

	/**
	 * This method is used to assign books that are already in the SelviLor
	 * database to course sections.
	 */
	public static void assignWikiBook(Course course, Book book, String bookType, UserDataType user) {
		// A replace query, so an existing row with the same key is overwritten instead of causing
		// a duplicate-key failure.
		InsertQuery ins = new ReplaceQuery("CourseBooksT", "CourseID", course.getId());
		ins.pushField("BookID", book.getId());
		ins.pushField("BookType", bookType);
		// determine whether it is a student or instructor and insert
		// appropriately
		if (user instanceof Instructor) {
			ins.pushField("InstructorID", user.getId());
		}
		if (user instanceof Student) {
			ins.pushField("StudentID", user.getId());
		}
		ins.insert();
	}
	
	public static void unlinkWikiBook(Course course, Book book, String bookType, UserDataType user) {
		
		// LIMIT 1 removes at most one row matching book, course and type, even if several users
		// linked the same book.
		ModificationQuery sql =  new ModificationQuery(
		      "DELETE FROM " +
		      "`CourseBooksT` " +
		      "WHERE `BookID`=? AND `CourseID`=? AND BookType=? " +
		      " LIMIT 1");
		// Parameter order follows the placeholders: BookID, CourseID, then BookType.
		sql.pushParameter(book.getId());
		sql.pushParameter(course.getId());
		sql.pushParameter(bookType);
		sql.execute();	
	}	
}
