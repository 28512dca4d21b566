package com.selvilor.servlet;

import com.selvilor.backend.data.Instructor;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.backend.ldap.LDAPBase;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.ServletUtilities;
import com.selvilor.utilities.SessionManager;
import com.selvilor.utilities.WebApp;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class LoginServlet
 */
public class LoginServlet extends HttpServlet {
	
	/**
	 * Kept at 1L; changing it makes servlet instances serialized under the old value unreadable.
	 */
	static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
	 * 
	 * Constructs and compares the hash as performed by the authenticator, if they match the user is set as the active user
	 * and sent to redirect, else the user is sent back to the authenticator to login.
	 */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
    	// Any RuntimeException from the check, including the one thrown for a non-local address,
    	// falls back to WebApp.URL_HOME, so only local addresses are ever used as the target.
    	String redirectUrl;
    	try {
    		redirectUrl = request.getParameter("redirect"); // Check the url parameter
    		if (!ServletUtilities.isLocalUrl(redirectUrl)) 
    			throw new RuntimeException("URL must be a SelviLor address");
    	} catch (RuntimeException e) { // This is thrown when the redirect value is missing or incorrect
    		redirectUrl = WebApp.URL_HOME;
    	}

    	// The expected key binds the username to this session: it hashes the username with the
    	// hashed session id, the same value sent to the authenticator as "seed". A key made for
    	// another session or username will not match.
    	String expectedKey = Security.MD5.hash(request.getParameter("username") + "<hash...>" 
    			+ Security.MD5.hash(request.getSession().getId()));
    	String providedKey = request.getParameter("key");
    	// A missing key never matches. MessageDigest.isEqual compares the whole byte arrays rather
    	// than stopping at the first difference. On failure the user is sent to the authenticator
    	// login; the return address to this servlet is URL-encoded again because it sits inside
    	// another parameter's value.
    	if(expectedKey != null && providedKey != null
    			&& MessageDigest.isEqual(expectedKey.getBytes("UTF-8"), providedKey.getBytes("UTF-8"))){
    		// The user is resolved or created from the username and stored as the active user
    		// before the redirect.
    		SessionManager.setActiveUser(request, getUser(request.getParameter("username")));
    		response.sendRedirect(redirectUrl);
    	}
    	else response.sendRedirect("/JimboxAuthenticator/login?redirect=" + URLEncoder.encode(WebApp.URL_AUTHENTICATE +
    				"?redirect=" + URLEncoder.encode(redirectUrl, "UTF-8"), "UTF-8") // Redirect back to this servlet after login
    				+ "&seed=" + Security.MD5.hash(request.getSession().getId()));
    }
    
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
	 * Calls doGet
	 */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// POST is handled exactly like GET, so the authenticator may return by either method.
		doGet(request, response);
    }
    
	/**
	 * Extracts the user's SUNetID from the HTTP parameters.
	 * @param request
	 * @return String username extracted from the parameters passed by the original login.
	 * 
	 * The contract for this function is that it MUST return the user's SUNetID from the preprocessed University Login Request.
	 * It must be overridden by the university authentication module.
	 */
	protected String loginRequest(HttpServletRequest request){
		// This default always throws; a subclass must override it to return the username.
		throw new RuntimeException("The LoginRequest function MUST be overwritten by the university authentication module");
	}
	
	/**
	 * This function is specific to the university's LDAP directory.
	 * @param username
	 * @return UserDataType
	 */
	private UserDataType getUser(String username){
		// The following code has some very specific knowledge of the relations in the database,
		// namely, which values (namely the sunet) are specific to an account
		// This code attempts to match a specific account based off of first name, middle name last name, etc.
		List<Instructor> instructors;
		List<Instructor> matches0;
		List<Instructor> matches1;
		List<Instructor> matches2;
		String fname;
		String mname;
		String lname;
		
		// Lookup order: an instructor with this username, then a student, then an LDAP faculty
		// match against unclaimed instructor rows, and finally a new student.
		UserDataType tempUser = Instructor.findInstructorBySUNetId(username);
    	if(tempUser == null) tempUser = Student.fromSUNetId(username);

    	LDAPBase ldap = new LDAPBase(UserDataType.LDAP_SERVER,"cn=people,dc=Stanford,dc=EDU","uid", username);
		// Only faculty entries with no existing account are matched, and only against instructor
		// rows whose SunetID is still NULL.
		if (tempUser == null && ldap != null && ldap.getMultiAttribute("suAffiliation").contains("stanford:faculty")) {
			fname = ldap.getAttribute("suDisplayNameFirst");
			mname = ldap.getAttribute("suDisplayNameMiddle");
			lname = ldap.getAttribute("suDisplayNameLast");
	
			instructors = Instructor.fromQuery(new SelectQuery("SELECT * FROM `InstructorsT` WHERE `SunetID` IS NULL"));
			matches0 = new ArrayList<Instructor>();
			matches1 = new ArrayList<Instructor>();
			matches2 = new ArrayList<Instructor>();
			for (Instructor instructor : instructors) {
				// Each instructor falls into at most one tier. The tiers are first, middle and
				// last name all equal (only when LDAP has a middle name), then first and last
				// equal, then first or last equal.
				if (fname.equals(instructor.getFirstName()) && mname != null && mname.equals(instructor.getMiddleName()) && lname.equals(instructor.getLastName())) {
					matches0.add(instructor);
				} else if (fname.equals(instructor.getFirstName()) && lname.equals(instructor.getLastName())) {
					matches1.add(instructor);
				} else if (fname.equals(instructor.getFirstName()) || lname.equals(instructor.getLastName())) {
					matches2.add(instructor);
				}
			}
			
			// A tier is used only when it has exactly one entry and every stricter tier is empty.
			// For example, with 0 full matches, 2 first+last matches and 1 partial match, no
			// instructor is chosen and the user falls through to the student branches.
			if (matches0.size() == 1) {
				tempUser = matches0.get(0);
			} if (matches0.size() == 0 && matches1.size() == 1) {
				tempUser = matches1.get(0);
			} if (matches0.size() == 0 && matches1.size() == 0 && matches2.size() == 1) {
				tempUser = matches2.get(0);
			}
	
			// This links the chosen instructor row to the username.
			if (tempUser != null) ((Instructor)tempUser).setSunet(username);
		}
		if(tempUser == null && ldap != null && ldap.getMultiAttribute("suAffiliation").contains("stanford:student")) tempUser = Student.createStudent(username);
    	if(tempUser == null) tempUser = Student.createStudent(username);
    	return tempUser;
	}
}
