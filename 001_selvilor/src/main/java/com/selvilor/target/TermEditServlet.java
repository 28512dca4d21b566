/*
 * Updates an existing term's academic year, name and start and end dates from request parameters
 * for an admin, then redirects to the term editing page. A missing name is skipped, and so is a
 * date that is missing or not in yyyy-MM-dd form, leaving the stored value as it was.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Term;
import com.selvilor.utilities.Security;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TermEditServlet extends HttpServlet {
    static final long serialVersionUID = 1L;
    
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if (!Security.verify(request, response, Security.Credential.ADMIN)) {
            return;
        }
        
        String id = request.getParameter("id");
        Term term = Term.fromId(Integer.parseInt(id));
        
        if (term != null) {
            // Unlike name and the dates, year has no null check. Integer.parseInt throws
            // NumberFormatException when it is missing or not numeric, which ends the request
            // before any later field is set.
            int year = Integer.parseInt(request.getParameter("year"));
            term.setAcademicYear(year);
            
            String name = request.getParameter("name");
            if (name != null) {
                term.setTermName(name);
            }
            
            // SimpleDateFormat is lenient by default, so an out-of-range part such as month 13
            // rolls over into the next year instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            
            // Each date is parsed on its own, so a missing or bad start date does not stop the end
            // date from being set.
            try {
                Date d = sdf.parse(request.getParameter("start"));
                term.setStartDate(d);
            }
            catch (ParseException | NullPointerException e) {}
            
            try {
                Date d = sdf.parse(request.getParameter("end"));
                term.setEndDate(d);
            }
            catch (ParseException | NullPointerException e) {}
        }
        
        response.sendRedirect("admin/editTerms.jsp");
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }
}
