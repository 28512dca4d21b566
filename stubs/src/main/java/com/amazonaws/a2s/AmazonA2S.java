/*
 * Stand-in for the book-price web service client that Book uses (it can't be had here): only
 * the members Book calls. AmazonA2SClient looks items up in the catalogue shipped beside it
 * (catalogue.txt).
 */
package com.amazonaws.a2s;

import com.amazonaws.a2s.model.ItemLookupRequest;
import com.amazonaws.a2s.model.ItemLookupResponse;

public interface AmazonA2S {
	ItemLookupResponse itemLookup(ItemLookupRequest request) throws AmazonA2SException;
}
