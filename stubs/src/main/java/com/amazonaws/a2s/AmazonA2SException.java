/*
 * Stand-in for the book-price web service client that Book uses (it can't be had here): only
 * the members Book calls. AmazonA2SClient looks items up in the catalogue shipped beside it
 * (catalogue.txt).
 */
package com.amazonaws.a2s;

public class AmazonA2SException extends Exception {
	private static final long serialVersionUID = 1L;

	public AmazonA2SException(String message) {
		super(message);
	}
}
