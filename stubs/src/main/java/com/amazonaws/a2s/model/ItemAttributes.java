/*
 * Stand-in for the book-price web service client that Book uses (it can't be had here): only
 * the members Book calls. AmazonA2SClient looks items up in the catalogue shipped beside it
 * (catalogue.txt).
 */
package com.amazonaws.a2s.model;

import java.math.BigInteger;
import java.util.List;

public class ItemAttributes {
	private final String title;
	private final List<String> author;
	private final String edition;
	private final BigInteger numberOfPages;
	private final String publisher;
	private final String publicationDate;
	private final String ean;

	public ItemAttributes(String title, List<String> author, String edition, BigInteger numberOfPages,
			String publisher, String publicationDate, String ean) {
		this.title = title;
		this.author = author;
		this.edition = edition;
		this.numberOfPages = numberOfPages;
		this.publisher = publisher;
		this.publicationDate = publicationDate;
		this.ean = ean;
	}

	public List<String> getAuthor() {
		return author;
	}

	/**
	 * An empty edition string counts as unset in this stub, unlike the service's own model class,
	 * whose isSetEdition checks only for null.
	 */
	public boolean isSetEdition() {
		return edition != null && edition.length() > 0;
	}

	public String getEdition() {
		return edition;
	}

	public boolean isSetNumberOfPages() {
		return numberOfPages != null;
	}

	public BigInteger getNumberOfPages() {
		return numberOfPages;
	}

	public boolean isSetPublicationDate() {
		return publicationDate != null;
	}

	public String getPublicationDate() {
		return publicationDate;
	}

	public boolean isSetPublisher() {
		return publisher != null;
	}

	public String getPublisher() {
		return publisher;
	}

	public boolean isSetTitle() {
		return title != null;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSetEAN() {
		return ean != null;
	}

	public String getEAN() {
		return ean;
	}
}
