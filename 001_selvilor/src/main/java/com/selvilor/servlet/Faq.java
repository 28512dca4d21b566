/*
 * Serves the FAQ page as a Struts action: execute only checks the guest credential, and the
 * getters supply the side menu, the university's short and long names, a fixed Flash version
 * string and the requirements metric. The framework injects the request and response through the
 * setters before execute, and the menu getter and execute both depend on them.
 */
package com.selvilor.servlet;

import com.selvilor.frontend.MainSideMenu;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.University;
import com.opensymphony.xwork2.ActionSupport;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public class Faq extends ActionSupport implements ServletRequestAware, ServletResponseAware {

	private static final long serialVersionUID = 1L;

	private transient HttpServletRequest request;
	private transient HttpServletResponse response;


	public HttpServletRequest getServletRequest() {
		return request;
	}


	public void setServletRequest(final HttpServletRequest request) {
		this.request = request;
	}


	public HttpServletResponse getServletResponse() {
		return response;
	}


	public void setServletResponse(final HttpServletResponse response) {
		this.response = response;
	}


	@Override
	public String execute() throws Exception {
		if(!Security.verify(request, response, Security.Credential.GUEST)) {
			// "none" replaces SUCCESS when the check fails, so the FAQ view is not chosen.
			return "none";
		}

		return SUCCESS;
	}


	public String getMenu() {
		return MainSideMenu.generateMenu(request, MainSideMenu.Category.Home, null, null);
	}


	public String getUniversity() {
		return University.NAME;
	}


	public String getUniversityLongName() {
		return University.LONG_NAME;
	}


	public String getFlashVer() {
		// The same string is returned on every call, whatever the request.
		return "9.0.0";
	}


	public String getRequirementsMetric() {
		// The value is lowercased on each call, so a value such as "ABC" is returned as "abc".
		return University.REQUIREMENTSMETRIC.toLowerCase();
	}

}
