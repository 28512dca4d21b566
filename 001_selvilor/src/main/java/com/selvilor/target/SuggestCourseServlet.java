/*
 * Finds courses that match a typed query and forwards them as a SearchResult to
 * target_suggest_course.jsp for display. Code matches come first, followed by any title matches
 * not already listed. A missing input still forwards, with an empty result.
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
 * This servlet provides the functionality corresponding to suggest_course. The
 * result that is found is forwarded to target_suggest_course.jsp; courses are
 * DISPLAYED, not returned via XML or JSON.
 */
public class SuggestCourseServlet extends HttpServlet {

	static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		String input = request.getParameter("input");
		List<Course> courseResults = new ArrayList<Course>();
		
		if(input != null) {
			// Spaces are stripped only for the code search, so "MATH 21" and "MATH21" find the
			// same codes; the title search below gets the input as typed.
			String noSpaceQuery = input.replaceAll(" ", "");
			courseResults.addAll(CourseSearcher.searchCourseCodes(noSpaceQuery));
			
			// The length test counts spaces, so a two-character input such as "ma" gets only code
			// matches, while "mat" also gets title matches.
			if(input.length() > 2) {
				List<Course> tempList = CourseSearcher.searchTitles(input);
				
				Iterator<Course> titleIter = tempList.iterator();
				while(titleIter.hasNext()) {
					Course tempCourse = titleIter.next();
					// contains relies on Course.equals, so a course matched by both code and title
					// is listed once, where the code search put it.
					if(!courseResults.contains(tempCourse))
						courseResults.add(tempCourse);
				}
			}
		}
		
		SearchResult searchResults = new SearchResult(courseResults);
		// The page reads the merged list from the "searchResults" request attribute.
		request.setAttribute("searchResults", searchResults);
		RequestDispatcher dispatch = getServletContext().getRequestDispatcher(
				"/target_suggest_course.jsp");
		dispatch.forward(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
