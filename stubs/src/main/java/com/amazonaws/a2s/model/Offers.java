/*
 * Stand-in for the book-price web service client that Book uses (it can't be had here): only
 * the members Book calls. AmazonA2SClient looks items up in the catalogue shipped beside it
 * (catalogue.txt).
 */
package com.amazonaws.a2s.model;

import java.util.Collections;
import java.util.List;

public class Offers {
	private final List<Offer> offer;

	public Offers(Offer offer) {
		this.offer = Collections.singletonList(offer);
	}

	/**
	 * Always exactly one offer here, whereas the service's list may hold none or several.
	 */
	public List<Offer> getOffer() {
		return offer;
	}
}
