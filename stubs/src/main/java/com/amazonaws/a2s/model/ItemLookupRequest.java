/*
 * Stand-in for the book-price web service client that Book uses (it can't be had here): only
 * the members Book calls. AmazonA2SClient looks items up in the catalogue shipped beside it
 * (catalogue.txt).
 */
package com.amazonaws.a2s.model;

import java.util.ArrayList;
import java.util.List;

public class ItemLookupRequest {
	private String idType;
	private final List<String> itemId = new ArrayList<String>();

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public List<String> getItemId() {
		return itemId;
	}

	public ItemLookupRequest withItemId(String... ids) {
		for (String id : ids)
			itemId.add(id);
		return this;
	}

	/**
	 * The catalogue holds only books, with all their response groups.
	 */
	public void setSearchIndex(String searchIndex) {
	}

	public ItemLookupRequest withResponseGroup(String... groups) {
		return this;
	}

	/**
	 * Ignored here, while the real request passes the merchant id on to the service.
	 */
	public void setMerchantId(String merchantId) {
	}
}
