/*
 * Deletes the term named by the "id" request parameter for an admin, then redirects to the term
 * editing page. When Security.verify returns false, the method returns before reading parameters
 * or redirecting. doPost hands off to doGet, so both verbs behave the same.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Term;
import com.selvilor.utilities.Security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TermDeleteServlet extends HttpServlet {
    static final long serialVersionUID = 1L;
    
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if (!Security.verify(request, response, Security.Credential.ADMIN)) {
            return;
        }
        
        String id = request.getParameter("id");
        Term term = Term.fromId(Integer.parseInt(id));
        
        // An id with no matching term is not an error: nothing is deleted and the redirect still
        // happens.
        if (term != null) {
            term.delete();
        }
        
        response.sendRedirect("admin/editTerms.jsp");
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }
}
