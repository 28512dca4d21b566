/*
 * Drives the books page over HTTP as logged-in users. It covers linking a book to a course by
 * ISBN, an unknown ISBN, search by title words, and a sale listing followed by an offer, with mail
 * counted per address before and after.
 */
package com.selvilor.web;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The books page: books looked up through the book-price stand-in, book search, and the book
 * exchange, whose offers mail buyer and seller through the mail stand-in.
 */
public class BooksIT extends WebTestCase {
	/**
	 * Each action needs the token printed on the books page, so a fresh page is fetched for every
	 * action.
	 */
	private String token() throws Exception {
		return token(get("/books").body());
	}

	public void testLinkingABookByIsbnShowsItsDetailsFromTheService() throws Exception {
		login("jsmith");
		String page = get("/books?course=22&action=link&type=OPTIONAL&isbn=978-0670001006&token=" + token()).body();
		assertTrue(page.contains("A History of the Ancient World was linked to the course."));
		assertTrue(page.contains("by George Adams, edition 1, 512 pages"));
		assertTrue(page.contains("new $31.50"));
	}

	public void testUnknownIsbnFindsNothing() throws Exception {
		login("jsmith");
		assertTrue(get("/books?course=22&action=link&type=OPTIONAL&isbn=0000000000&token=" + token()).body()
				.contains("No book was found for ISBN 0000000000."));
	}

	public void testSearchFindsBooksByTitleWords() throws Exception {
		login("jsmith");
		assertTrue(get("/books?query=linear+algebra").body().contains("<li>Linear Algebra and Its Uses by Helen Park"));
	}

	public void testAnOfferMailsBuyerAndSeller() throws Exception {
		login("alee");
		String notes = "note" + System.currentTimeMillis();
		assertTrue(get("/books?action=sell&isbn=0805001005&price=70&maxOffers=1&notes=" + notes + "&token=" + token())
				.body().contains("is listed for sale."));
		// The counts are taken before the offer, so the checks below need exactly one new mail per
		// address, whatever earlier runs left behind.
		int buyerMails = mails("jsmith@stanford.example").size(), sellerMails = mails("alee@stanford.example").size();

		// setUp runs again before the buyer's login, so the buyer's requests start from a fresh
		// setup.
		setUp();
		login("jsmith");
		// The notes carry a timestamp, so the listing id that follows them on the page is this
		// run's listing, not an older listing of the same book.
		Matcher listing = Pattern.compile(notes + ".*?name=\"listing\" value=\"(\\d+)\"", Pattern.DOTALL).matcher(get("/books").body());
		assertTrue(listing.find());
		assertTrue(get("/books?action=offer&listing=" + listing.group(1) + "&token=" + token()).body()
				.contains("Your offer on Computer Systems from the Programmer's Side was sent to the seller."));
		assertEquals(buyerMails + 1, mails("jsmith@stanford.example").size());
		assertEquals(sellerMails + 1, mails("alee@stanford.example").size());
	}
}
