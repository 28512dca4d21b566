/*
 * Set type backed by an ArrayList, so members keep insertion order and can be read by index.
 */
package com.selvilor.backend.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class ListSet<T> extends ArrayList<T> implements Set<T> {

	private static final long serialVersionUID = 7043037140883239074L;

	public ListSet() {};
	
	public ListSet(Collection<T> items) {
		super(items);
	}
}
