/*
 * Finds courses that match a typed query and forwards them as a SearchResult to
 * target_suggest_course_details_xml.jsp, which renders them. Code matches come first, followed by
 * any title matches not already listed. A missing input forwards an empty result.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Course;
import com.selvilor.bean.SearchResult;
import com.selvilor.searcher.CourseSearcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet provides the functionality corresponding to suggest_course, but
 * returns data in an XML file.
 * 
 * The XML file represents a SearchResult containing course results.
 */
public class SuggestCourseDetailsXMLServlet extends HttpServlet {
	
	static final long serialVersionUID = 1L;
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException {
		String input = request.getParameter("input");
		List<Course> courseResults = new ArrayList<Course>();
		
		if(input != null) {
			// Codes are matched with all spaces removed, so "CS 101" is searched as "CS101", while
			// titles are searched with the input as typed.
			String noSpaceQuery = input.replaceAll(" ", "");
			courseResults.addAll(CourseSearcher.searchCourseCodes(noSpaceQuery));
			
			// The length test counts the raw input, spaces included, so "ab" gets only code
			// matches while "a b", at three characters, also gets title matches.
			if(input.length() > 2) {
				List<Course> tempList = CourseSearcher.searchTitles(input);
				
				Iterator<Course> titleIter = tempList.iterator();
				while(titleIter.hasNext()) {
					Course tempCourse = titleIter.next();
					// contains relies on Course.equals, so a course found by both searches appears
					// once, in its code-match position.
					if(!courseResults.contains(tempCourse))
						courseResults.add(tempCourse);
				}
			}
		}
		
		SearchResult searchResults = new SearchResult(courseResults);
		// The JSP reads the merged list from the "searchResults" request attribute.
		request.setAttribute("searchResults", searchResults);
		RequestDispatcher dispatch = getServletContext().getRequestDispatcher(
				"/target_suggest_course_details_xml.jsp");
		dispatch.forward(request, response);
	}
	
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
