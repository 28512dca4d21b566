package com.selvilor.bean;

import com.selvilor.backend.data.UserDataType;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

/**
 * Per-user state: the user record, display alias and the ids chosen for comparison.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private UserDataType user;  // General user information
	private String alias; 		// How the user is addressed in the UI
	/**
	 * TreeSet rejects null ids and drops duplicates.
	 */
	private Set<Integer> compareList = new TreeSet<Integer>();	// Kept in sorted order
	
	public UserInfo() {}
	
	public UserInfo(UserDataType user)
	{
		this.user = user;
	}
	
	public void setUser(UserDataType user)
	{
		this.user = user;
	}
	public UserDataType getUser()
	{
		return user;
	}
	
	/**
	 * Replaces the comparison list.
	 * @param compareList the new comparison list
	 */
	public void setCompareList(Set<Integer> compareList) {
		// The given set replaces the default TreeSet, so ordering then depends on the caller's set
		// type.
		this.compareList = compareList;
	}
	
	public Set<Integer> getCompareList() {
		return compareList;
	}
	
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

}
