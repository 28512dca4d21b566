/*
 * Stand-in for the book-price web service client that Book uses (it can't be had here): only
 * the members Book calls. AmazonA2SClient looks items up in the catalogue shipped beside it
 * (catalogue.txt).
 */
package com.amazonaws.a2s.model;

public class Price {
	private final int amount;

	/**
	 * @param amount The price in cents.
	 */
	public Price(int amount) {
		this.amount = amount;
	}

	/**
	 * Both always true here; the library's isSet methods report whether the service filled the
	 * field.
	 */
	public boolean isSetAmount() {
		return true;
	}

	public boolean isSetFormattedPrice() {
		return true;
	}

	/**
	 * @return The price as the service writes it, e.g. "$12.34".
	 */
	public String getFormattedPrice() {
		return String.format("$%d.%02d", amount / 100, amount % 100);
	}
}
