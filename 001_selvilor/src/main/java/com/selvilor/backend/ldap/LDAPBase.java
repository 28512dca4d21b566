/*
 * Binds an LDAPService to one base DN and one attribute=value search, and reads attributes of the
 * entry that search finds. Each read builds an escaped filter and delegates to the service's
 * getMutliAttribute.
 */
package com.selvilor.backend.ldap;

import java.util.List;

public class LDAPBase {
	private LDAPService service;
	private String baseDN;
	private String searchAttribute;
	private String searchValue;
	
	public LDAPBase(LDAPService service, String baseDN, String searchAttribute, String searchValue) {
		this.service = service;
		this.baseDN = baseDN;
		this.searchAttribute = searchAttribute;
		this.searchValue = searchValue;
	}
	
	public String getBaseDN() {
		return baseDN;
	}
	
	public String getSearchAttribute() {
		return searchAttribute;
	}
	
	public String getSearchValue() {
		return searchValue;
	}
	
	private String getFilter() {
		return "("+getSearchAttribute() + "=" + escapeFilterValue(getSearchValue())+")";
	}
	
	// Escapes filter metacharacters so the value is matched literally
	private static String escapeFilterValue(String value) {
		if(value == null)
			return null;
		StringBuilder sb = new StringBuilder();
		// Each metacharacter becomes a backslash plus two hex digits, so the value a*b gives the
		// filter (attr=a\2ab).
		for(char ch : value.toCharArray()) {
			switch(ch) {
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	public List<String> getMultiAttribute(String attrName) {
		return service.getMutliAttribute(baseDN, getFilter(), attrName);
	}
	
	public String getAttribute(String attrName) {
		List<String> out = getMultiAttribute(attrName);
		// Null, which the service returns on timeout or error, and an empty list both give null;
		// otherwise only the first value is returned.
		if(out != null && out.size()>0) 
			return out.get(0);
		return null;
	}
}
