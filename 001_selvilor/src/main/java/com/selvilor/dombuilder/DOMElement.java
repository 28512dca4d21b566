/*
 * Holds a small element tree in memory. Each element keeps a tag name, a public attribute map and
 * an ordered list of children, and its methods read and edit these in the manner of their browser
 * DOM namesakes.
 */
package com.selvilor.dombuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DOMElement {
	public String id, className, style, title, text;

	private String tagName;
	public HashMap<String, String> attributes;
	public List<DOMElement> childNodes;

	public DOMElement(String nodeName) {
		this.tagName = nodeName;
		childNodes = new ArrayList<DOMElement>();
		attributes = new HashMap<String, String>();
	}

	public DOMElement firstChild() {
		// Returns null rather than throwing when there are no children, and lastChild does the
		// same.
		return childNodes.size() > 0 ? childNodes.get(0) : null;
	}
	
	public DOMElement lastChild() {
		return childNodes.size() > 0 ? childNodes.get(childNodes.size()-1) : null;
	}

	public void appendChild(DOMElement elem) {
		childNodes.add(elem);
	}

	public void setAttribute(String attribute, String value) {
		this.attributes.put(attribute, value);
	}

	public void removeAttribute(String attribute) {
		this.attributes.remove(attribute);
	}

	/**
	 * Copies only the tag name. Attributes, children and the public text fields start out empty or
	 * null.
	 */
	public DOMElement cloneNode() {
		return new DOMElement(this.tagName);
	}

	public String getAttribute(String attribute) {
		return this.attributes.get(attribute);
	}

	public boolean hasAttribute(String attribute) {
		return this.attributes.containsKey(attribute);
	}

	public void insertBefore(DOMElement insertedNode, DOMElement adjacentNode) {
		// When adjacentNode is not a child, the new node goes to the front (index 0), not to the
		// end.
		int insertIt = childNodes.contains(adjacentNode) ? childNodes.indexOf(adjacentNode) : 0;
		childNodes.add(insertIt, insertedNode);
	}
	
	public void removeChild(DOMElement child) {
		this.childNodes.remove(child);
	}
}
