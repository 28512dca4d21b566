/*
 * Stand-in for the book-price web service client that Book uses (it can't be had here): only
 * the members Book calls. AmazonA2SClient looks items up in the catalogue shipped beside it
 * (catalogue.txt).
 */
package com.amazonaws.a2s.model;

public class Item {
	private final String asin;
	private final String detailPageURL;
	private final Image mediumImage;
	private final ItemAttributes itemAttributes;
	private final OfferSummary offerSummary;
	private final Offers offers;

	public Item(String asin, String detailPageURL, Image mediumImage, ItemAttributes itemAttributes,
			OfferSummary offerSummary, Offers offers) {
		this.asin = asin;
		this.detailPageURL = detailPageURL;
		this.mediumImage = mediumImage;
		this.itemAttributes = itemAttributes;
		this.offerSummary = offerSummary;
		this.offers = offers;
	}

	public boolean isSetASIN() {
		return asin != null;
	}

	public String getASIN() {
		return asin;
	}

	public boolean isSetDetailPageURL() {
		return detailPageURL != null;
	}

	public String getDetailPageURL() {
		return detailPageURL;
	}

	public boolean isSetMediumImage() {
		return mediumImage != null;
	}

	public Image getMediumImage() {
		return mediumImage;
	}

	/**
	 * The catalogue has one image size.
	 */
	public boolean isSetLargeImage() {
		return false;
	}

	public Image getLargeImage() {
		return null;
	}

	public boolean isSetSmallImage() {
		return false;
	}

	public Image getSmallImage() {
		return null;
	}

	public boolean isSetItemAttributes() {
		return itemAttributes != null;
	}

	public ItemAttributes getItemAttributes() {
		return itemAttributes;
	}

	public boolean isSetOfferSummary() {
		return offerSummary != null;
	}

	public OfferSummary getOfferSummary() {
		return offerSummary;
	}

	public boolean isSetOffers() {
		return offers != null;
	}

	public Offers getOffers() {
		return offers;
	}
}
