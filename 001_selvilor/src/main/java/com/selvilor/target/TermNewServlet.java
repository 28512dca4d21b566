/*
 * Creates a term from the year, name, start and end request parameters for an admin, then
 * redirects to the term editing page. Term.createTerm runs only when all four values are present
 * and both dates parse as yyyy-MM-dd. Otherwise nothing is created, and the redirect still
 * happens.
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

public class TermNewServlet extends HttpServlet {
    static final long serialVersionUID = 1L;
    
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if (!Security.verify(request, response, Security.Credential.ADMIN)) {
            return;
        }
    
        String year = request.getParameter("year");
        String name = request.getParameter("name");
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Stays null when the date is missing or fails to parse, which makes the check below skip
        // creation.
        Date start = null;
        try {
            start = sdf.parse(request.getParameter("start"));
        }
        catch (ParseException | NullPointerException e) {}
        
        Date end = null;
        try {
            end = sdf.parse(request.getParameter("end"));
        }
        catch (ParseException | NullPointerException e) {}
        
        if (year != null && name != null && start != null && end != null) {
            // year is checked for null but not for digits, so a non-numeric year throws
            // NumberFormatException here and no redirect is sent.
            Term.createTerm(name, start, end, Integer.parseInt(year));
        }
        
        response.sendRedirect("admin/editTerms.jsp");
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }
}
