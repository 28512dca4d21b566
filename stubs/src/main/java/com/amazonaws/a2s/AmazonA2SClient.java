/*
 * Stand-in for the book-price web service client that Book uses (it can't be had here): only
 * the members Book calls. AmazonA2SClient looks items up in the catalogue shipped beside it
 * (catalogue.txt).
 */
package com.amazonaws.a2s;

import com.amazonaws.a2s.model.Image;
import com.amazonaws.a2s.model.Item;
import com.amazonaws.a2s.model.ItemAttributes;
import com.amazonaws.a2s.model.ItemLookupRequest;
import com.amazonaws.a2s.model.ItemLookupResponse;
import com.amazonaws.a2s.model.Items;
import com.amazonaws.a2s.model.Offer;
import com.amazonaws.a2s.model.OfferListing;
import com.amazonaws.a2s.model.OfferSummary;
import com.amazonaws.a2s.model.Offers;
import com.amazonaws.a2s.model.Price;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AmazonA2SClient implements AmazonA2S {
	/**
	 * The access key and associate tag are ignored here, while the real client sends them with
	 * each request to the service.
	 */
	public AmazonA2SClient(String accessKeyId, String associateTag) {
	}

	/**
	 * Finds the requested item by its ISBN (or by its EAN when the request's IdType is "EAN") in
	 * the catalogue; an item it doesn't hold is an error, as the service answers.
	 */
	public ItemLookupResponse itemLookup(ItemLookupRequest request) throws AmazonA2SException {
		int column = "EAN".equals(request.getIdType()) ? 1 : 0;
		try (BufferedReader catalogue = new BufferedReader(new InputStreamReader(
				AmazonA2SClient.class.getResourceAsStream("catalogue.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = catalogue.readLine()) != null) {
				String[] book = line.split("\t");
				if (!line.startsWith("#") && book.length == 12 && request.getItemId().contains(book[column]))
					return new ItemLookupResponse(new Items(item(book)));
			}
		} catch (IOException e) {
			throw new AmazonA2SException(e.toString());
		}
		throw new AmazonA2SException("AWS.InvalidParameterValue: " + request.getItemId() + " is not a valid value for ItemId.");
	}

	/**
	 * A catalogue line: ISBN, EAN, title, authors (separated by ";"), edition, pages, publisher,
	 * publication date, lowest new and used prices in cents, image and page addresses.
	 */
	private static Item item(String[] book) {
		ItemAttributes attributes = new ItemAttributes(book[2], Arrays.asList(book[3].split(";")), book[4],
				new BigInteger(book[5]), book[6], book[7], book[1]);
		Price newPrice = new Price(Integer.parseInt(book[8]));
		OfferSummary summary = new OfferSummary(newPrice, new Price(Integer.parseInt(book[9])));
		Offers offers = new Offers(new Offer(new OfferListing(newPrice)));
		return new Item(book[0], book[11], new Image(book[10]), attributes, summary, offers);
	}
}
