/*
 * Stand-in for the book-price web service client that Book uses (it can't be had here): only
 * the members Book calls. AmazonA2SClient looks items up in the catalogue shipped beside it
 * (catalogue.txt).
 */
package com.amazonaws.a2s.model;

public class OfferSummary {
	private final Price lowestNewPrice;
	private final Price lowestUsedPrice;

	public OfferSummary(Price lowestNewPrice, Price lowestUsedPrice) {
		this.lowestNewPrice = lowestNewPrice;
		this.lowestUsedPrice = lowestUsedPrice;
	}

	public boolean isSetLowestNewPrice() {
		return lowestNewPrice != null;
	}

	public Price getLowestNewPrice() {
		return lowestNewPrice;
	}

	public boolean isSetLowestUsedPrice() {
		return lowestUsedPrice != null;
	}

	public Price getLowestUsedPrice() {
		return lowestUsedPrice;
	}
}
