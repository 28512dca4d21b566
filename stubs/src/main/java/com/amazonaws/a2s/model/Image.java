/*
 * Stand-in for the book-price web service client that Book uses (it can't be had here): only
 * the members Book calls. AmazonA2SClient looks items up in the catalogue shipped beside it
 * (catalogue.txt).
 */
package com.amazonaws.a2s.model;

public class Image {
	private final String url;

	public Image(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}
}
