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
 * Servlet implementation class SuggestCourseXMLServlet
 */
public class SuggestCourseXMLServlet extends HttpServlet {

    /**
     * Kept at 1 so serialized instances stay compatible while the class shape is unchanged.
     */
    static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     * 
     */
    public SuggestCourseXMLServlet() {
        // Nothing to set up; all state comes from the request.
        super();
    }

    /**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        // Get the user entered string
        String input = request.getParameter("input");
        // List of Courses to be found
        List<Course> courseResults = new ArrayList<Course>();
        // Check if we got anything from user
        if (input != null) {
            // Get rid of white spaces in input
            String noSpaceQuery = input.replaceAll(" ", "");
            // Add the matched course codes to results
            courseResults.addAll(CourseSearcher.searchCourseCodes(noSpaceQuery));
            // If the length is long enough
            if (input.length() > 2) {
                // Crete temp list of courses who's titles match
                List<Course> tempList = CourseSearcher.searchTitles(input);
                // Create an iterator to iterate over the courses
                Iterator<Course> titleIter = tempList.iterator();
                // While there are more elements
                while (titleIter.hasNext()) {
                    // Get the new element from the list
                    Course tempCourse = titleIter.next();
                    // If it's not already in the results
                    if (!courseResults.contains(tempCourse)) {
                        // Add to the results
                        courseResults.add(tempCourse);
                    }
                }
            }
        }
        // Create the SearchResult Bean from the list of courses
        SearchResult searchResults = new SearchResult(courseResults);
        // Store the object as a servlet attribute
        request.setAttribute("searchResults", searchResults);
        // Create a Dispatcher to serve up the JSP
        RequestDispatcher dispatch = getServletContext()
                .getRequestDispatcher("/target_suggest_course_xml.jsp");
        // Forward the request
        dispatch.forward(request, response);

    }

    /**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        // POST is handled exactly like GET, so the suggestion source can use either method.
        doGet(request, response);
    }

}
