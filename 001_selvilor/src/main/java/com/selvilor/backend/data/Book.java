package com.selvilor.backend.data;

import com.amazonaws.a2s.AmazonA2S;
import com.amazonaws.a2s.AmazonA2SClient;
import com.amazonaws.a2s.AmazonA2SException;
import com.amazonaws.a2s.model.Item;
import com.amazonaws.a2s.model.ItemAttributes;
import com.amazonaws.a2s.model.ItemLookupRequest;
import com.amazonaws.a2s.model.ItemLookupResponse;
import com.amazonaws.a2s.model.Offer;
import com.amazonaws.a2s.model.OfferListing;
import com.amazonaws.a2s.model.OfferSummary;
import com.amazonaws.a2s.model.Offers;
import com.amazonaws.a2s.model.Price;
import com.selvilor.backend.sql.InsertOrUpdateQuery;
import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.SQLServiceListener;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.utilities.ServletUtilities;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Book extends DataType {
	private static final long serialVersionUID = 1L;
	
	private static final String accessKeyId = "";
	private static final String associateTag = "";
	
	public static final String BOOKTYPE_REQUIRED = "REQUIRED";
	public static final String BOOKTYPE_OPTIONAL = "OPTIONAL";

	private static final String TABLE = "BookCacheT";
	private static final String PRIMARY_KEY = "BookID";
	private static final String[] FIELDS = new String[] { "BookID", "ISBN", "Title", "Author", "Image", "Edition", "Pages", "Publisher", "PublicationDate", "NewPrice", "UsedPrice", "Updated", "AmazonURL" };

	// Private constructor

	private Book(final int id) {
		super(id);
	}
	
	// Book accessors

	/**
	 * Returns a list of all books that are for sale for a course.  This is done by looking
	 * at BookExchangeT, and finding out which books are for sale in a course.
	 */
	public static List<Book> fromCourseForSale(final Course c) {
		// The join matches a book to a course through the exchange listing's course links, not
		// through CourseBooksT.
		final SelectQuery sql = new SelectQuery("SELECT t1.* FROM BookCacheT t1, BookExchangeCoursesT t2, BookExchangeT t3 WHERE t2.CourseID=? AND t1.BookID=t3.BookID AND t2.ExchangeID=t3.ExchangeID");
		sql.pushParameter(c.getId());

		// Get the results from the SQL query
		
		final List<Book> exchangeListed = Book.fromQuery(sql);
		
		// Create a hash set containing all of the various search results
		
		final HashSet<Book> set = new HashSet<Book>();
		
		// Union that set with all the different books
		
		set.addAll(exchangeListed);
		// Wiki-listed books are added even when nobody is selling them, so the result is not
		// limited to books on the exchange. Duplicates collapse only as far as Book's equals and
		// hashCode allow, and the HashSet drops any ordering.
		set.addAll(Book.fromCourseWiki(c, Book.BOOKTYPE_REQUIRED));
		set.addAll(Book.fromCourseWiki(c, Book.BOOKTYPE_OPTIONAL));
		
		// Return that set as a list
		
		return new ArrayList<Book>(set);
	}
	
	/**
	 * Returns a list of Book objects originating from a particular course.  The list can be set to
	 * return either required or optional wiki books for a course.
	 */
	public static List<Book> fromCourseWiki(final Course c, final String bookType) {
		// Newest wiki entries come first by the Created column. bookType is expected to be
		// BOOKTYPE_REQUIRED or BOOKTYPE_OPTIONAL, and any other string simply matches no rows.
		final SelectQuery sql = new SelectQuery("SELECT t1.* FROM BookCacheT t1, CourseBooksT t2 WHERE t2.CourseID=? AND t1.BookID=t2.BookID AND t2.BookType=? ORDER BY Created DESC");
		sql.pushParameter(c.getId());
		sql.pushParameter(bookType);
		
		// Return the results
		
		return Book.fromQuery(sql);
	}
	
	/**
	 * Returns a list of all cached books, ordered by title.
	 */
	public static List<Book> allBooks() {
		final SelectQuery sql = new SelectQuery("SELECT * FROM BookCacheT ORDER BY Title ASC");
				
		// Return the results
		
		return Book.fromQuery(sql);
	}
	
	/**
	 * This runs through and makes sure that all of the information is up to date.  It
	 * does this by referring to the ISBN of a book and refreshing.
	 */
	public static void main(final String[] args) {
		SQLServiceListener.push();
		// Books with neither ISBN nor ISBN13 are skipped, because getISBN falls back to ISBN13 and
		// returns null only when both are missing.
		for (Book book : Book.allBooks()) {
			if (book.getISBN() != null) {
				System.out.println("Refreshing: " + book.getISBN() + "<br />");
				Book.invokeBookLookup(book.getISBN());
				try {
					// Waits 1.3 seconds between lookups so the batch refresh spaces out its
					// service calls. An interrupt is swallowed and the loop goes on.
					Thread.sleep(1300);
				} catch (Exception e) {};
			}
		}
	}
	
	/**
	 * Creates a book from a known ISBN.  This is done by using the cached
	 * version of the Book table and trying to find the ISBN in the table.
	 *
	 * If the book is not in there, it is looked up at Amazon.
	 */
	public static Book fromISBN(String isbn) {
		// Hyphens and spaces are stripped before the cache lookup, so "978-0 13" and "978013" hit
		// the same row. A null isbn throws here.
		isbn = isbn.replaceAll("-", "");
		isbn = isbn.replaceAll(" ", "");
		final Book output = Book.fromCache(isbn);
		if (output != null)
			return output;
		// This runs only on a cache miss. A failed lookup yields null rather than an empty Book.
		return Book.invokeBookLookup(isbn);
	}
	
	public static Book fromTitleAuthor(final String title, final String author, final String edition) {
		// Rows are matched on the normalized edition, so "Second Edition" and "2nd" both match
		// Edition "2". When no row matches, a new row is inserted with no ISBN and no price data.
		final SelectQuery sql = new SelectQuery("SELECT BookID FROM BookCacheT WHERE Title=? AND Author=? AND Edition=? LIMIT 1");
		sql.pushParameter(title);
		sql.pushParameter(author);
		sql.pushParameter(Book.normalizeEdition(edition));
		final List<Book> userBooks = Book.fromQuery(sql);
		if (userBooks.size() > 0)
			return userBooks.get(0);
		final InsertQuery ins = new InsertQuery(TABLE, "Title", title);
		ins.pushField("Author", author);
		ins.pushField("Edition", Book.normalizeEdition(edition));
		return new Book(ins.insert());
	}
	
	/**
	 * Creates a book from a known ISBN.  First checks to see if there's a book in the cache
	 * that matches the isbn, then if there isn't, returns null.
	 */
	private static Book fromCache(final String isbn) {
			// The same cleaned string is checked against both columns, so either a 10-digit or a
			// 13-digit ISBN can find the row.
			final SelectQuery select = new SelectQuery("SELECT BookID FROM BookCacheT WHERE ISBN=? OR ISBN13=? LIMIT 1");
			select.pushParameter(isbn);
			select.pushParameter(isbn);
			final List<Book> amazonBooks = Book.fromQuery(select);
			if (amazonBooks.size() > 0) {
				return amazonBooks.get(0);
			} else {
				return null;
			}
	}

	/**
	 * Deletes this object.
	 */
	@Override
	public void delete() {
		super.delete();
	}
	
	/**
	 * Refreshes data on a book, as the data in the cache might be
	 * outdated.
	 */
	public synchronized void refresh() {
		if (this.getISBN() != null) {
			Book.invokeBookLookup(this.getISBN());
			return;
		}
		return;
	}

	
	/**
	 * Fetches the item from the product advertising service, writes it into BookCacheT through
	 * insert-or-update keyed by the table's own rules, and returns the fresh cached Book. It
	 * returns null only on an AmazonA2SException. An empty item list throws instead.
	 */
	private static Book invokeBookLookup(final String isbn) {
		// Set all of the variables to null
		
		String image = null;
		String amazonURL = null;
		String edition = null;
		BigInteger pages = null;
		String publicationDate = null;
		String publisher = null;
		String title = null;
		String newPrice = null;
		String usedPrice = null;
		String author = null;
		String isbn10 = null;
		String isbn13 = null;
		
		// Do a lookup
		try {
			AmazonA2S service = new AmazonA2SClient(Book.accessKeyId, Book.associateTag);
			ItemLookupRequest request = new ItemLookupRequest();
			// use ItemLookup operation to get item details
			if (isbn.length() == 13)
				request.setIdType("EAN");
			request.withItemId(isbn);
			if (isbn.length() == 13)
				request.setSearchIndex("Books");
			if (isbn.length() == 13)
				request.setIdType("EAN");
			request.withResponseGroup("Images");
			request.withResponseGroup("ItemAttributes");
			request.withResponseGroup("OfferSummary");
			request.withResponseGroup("Offers");
			request.setMerchantId("Amazon");
			ItemLookupResponse response = service.itemLookup(request);
			
			// iterate through response to list item information
			Item item = response.getItems().get(0).getItem().get(0);
			if (item.isSetDetailPageURL())
				amazonURL = item.getDetailPageURL();
			// Prefers the medium image, then the large one, then the small one.
			if (item.isSetMediumImage())
				image = item.getMediumImage().getURL();
			else if (item.isSetLargeImage())
				image = item.getLargeImage().getURL();
			else if (item.isSetSmallImage())
				image = item.getSmallImage().getURL();
			if (item.isSetItemAttributes()) {
				ItemAttributes itemAttributes = item.getItemAttributes();
				// Multiple authors are joined with single spaces, so "A" and "B" becomes "A B". An
				// empty author list gives "", not null.
				author = "";
				List<String> authorsList = itemAttributes.getAuthor();
				for (int index = 0; index < authorsList.size(); index ++) {
					author += authorsList.get(index); 
					if (index + 1 < authorsList.size())
						author += " ";
				}
				if (itemAttributes.isSetEdition())
					edition = itemAttributes.getEdition();
				// An edition that is never set becomes "", which normalizeEdition keeps as "".
				if (edition == null)
					edition = "";
				if (itemAttributes.isSetNumberOfPages())
					pages = itemAttributes.getNumberOfPages(); 
				if (itemAttributes.isSetPublicationDate())
					publicationDate = itemAttributes.getPublicationDate();
				if (itemAttributes.isSetPublisher())
					publisher = itemAttributes.getPublisher();
				if (itemAttributes.isSetTitle())
					title = itemAttributes.getTitle();
				if (itemAttributes.isSetEAN())
					isbn13 = itemAttributes.getEAN();
			}
			// The ASIN is stored as the 10-digit ISBN, which holds for books that have one.
			if (item.isSetASIN())
				isbn10 = item.getASIN();
					// iterate through offers
					if (item.isSetOfferSummary()) {
						OfferSummary offerSummary = item.getOfferSummary();
						if (offerSummary.isSetLowestNewPrice()) {
							if (offerSummary.getLowestNewPrice().isSetFormattedPrice())
								newPrice = offerSummary.getLowestNewPrice().getFormattedPrice();
						}
						if (offerSummary.isSetLowestUsedPrice()) {
							if (offerSummary.getLowestUsedPrice().isSetFormattedPrice())
								usedPrice = offerSummary.getLowestUsedPrice().getFormattedPrice();
						}
					}
					if (item.isSetOffers()) {
						Offers offers = item.getOffers();
						List<Offer> offersList = offers.getOffer();
						// Any offer listing with an amount overwrites the summary's lowest new
						// price. When several listings exist, the last one wins.
						for (Offer offer : offersList) {
							List<OfferListing> offerListingsList = offer.getOfferListing();
							for (OfferListing offerListing : offerListingsList) {
								if (offerListing.isSetPrice()) {
									Price price = offerListing.getPrice();
									if (price.isSetAmount())
										newPrice = price.getFormattedPrice();
								}
							}
						}
					}
		} catch (AmazonA2SException e) {
			e.printStackTrace();
			return null;
		}
		// Every column is written, including nulls, so a field missing from the response can
		// overwrite an earlier value.
		final InsertOrUpdateQuery ins = new InsertOrUpdateQuery(Book.TABLE, "Title", title);
		ins.pushField("Image", image);
		ins.pushField("AmazonURL", amazonURL);
		ins.pushField("Edition", Book.normalizeEdition(edition));
		ins.pushField("Pages", pages);
		ins.pushField("PublicationDate", publicationDate);
		ins.pushField("Publisher", publisher);
		ins.pushField("ISBN13", isbn13);
		ins.pushField("ISBN", isbn10);
		ins.pushField("NewPrice", newPrice);
		ins.pushField("UsedPrice", usedPrice);
		ins.pushField("Author", author);
		
		// Return the book; an update that changed nothing generates no key, so it is found by ISBN
		final Integer bookId = ins.insert();
		final Book amazonBook = bookId != null ? Book.fromId(bookId) : Book.fromCache(isbn);
		// Evicts any stale cached instance before re-caching, so later fromId calls see the new
		// row.
		amazonBook.uncache();
		amazonBook.cache();
		return amazonBook;
 	}
	
	/**
	 * This is a single result function. It returns the cached object if there
	 * is one, and otherwise loads the book from the table.
	 */
	public static Book fromId(final Integer id) {
		if (id == null)
			return null;
		// A cache hit skips the database entirely, so the returned object may be older than the
		// row.
		if (DataType.isCached(Book.TABLE, id)) {
			return (Book) DataType.getCached(Book.TABLE, id);
		} else {
			final SelectQuery sql = new SelectQuery("SELECT * FROM BookCacheT WHERE BookID=? LIMIT 1");
			sql.pushParameter(id);
			final List<Book> results = Book.fromQuery(sql);
			if (results.size() > 0) {
				return results.get(0);
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Returns a List of Book objects from a SQL query, reusing cached
	 * objects where there are any.
	 */
	public static List<Book> fromQuery(final SelectQuery sql) {
		// Fields are selected together with the user-data fields, so rows carry both sets.
		final List<Map<String, Object>> rows = sql.selectRows(DataType.mergeFields(Book.FIELDS, UserDataType.getFields()));
		final List<Book> out = new ArrayList<Book>();
		for (final Map<String, Object> row : rows) {
			final Integer id = (Integer) row.get(Book.PRIMARY_KEY);
			// A cached instance is reused and overwritten with the row, which keeps one object per
			// id.
			Book newBook = (Book) DataType.getCached(Book.TABLE, id);
			if (newBook == null)
				newBook = new Book(id);
			newBook.copyFieldData(row);
			out.add(newBook);
		}
		return out;
	}

	/**
	 * Returns the table name from which this object was created.
	 */
	@Override
	public String getTableName() {
		return Book.TABLE;
	}
	
	/**
	 * Returns the field name for the primary key.
	 */
	@Override
	public String getPrimaryKeyField() {
		return Book.PRIMARY_KEY;
	}

    /**
     * From a logic standapoint, it's way easier to get a String back
     * than to switch things out.
     * @return First choice ISBN or ISBN13.
     */
    public String getISBN() {
    	// Prefers the 10-digit ISBN and falls back to ISBN13 when the ISBN is null.
    	final String isbn = this.fetchString("ISBN");
    	if (isbn == null)
    		return this.getISBN13();
    	else
    		return isbn;
    }
    
    /**
     * Returns the ISBN13 of the book.
     */
    @Deprecated
    public String getISBN13() {
    	return this.fetchString("ISBN13");
    }
    /**
     * Returns the author of the book as a String.
     */
    public String getAuthor() {
        return this.fetchString("Author");
    }
    
    public String getAmazonURL() {
    	return this.fetchString("AmazonURL");
    }
    
    public String getImage() {
    	return this.fetchString("Image");
    }
    
    public String getEdition() {
    	return this.fetchString("Edition");
    }
    
    public Integer getPages() {
    	return this.fetchInteger("Pages");
    }
    
    public String getTitle() {
    	return this.fetchString("Title");
    }
    
    public String getPublisher() {
    	return this.fetchString("Publisher");
    }
    
    public String getPublicationdate() {
    	return this.fetchString("PublicationDate");
    }
    
    public String getNewPrice() {
    	return this.fetchString("NewPrice");
    }
    
    public String getUsedPrice() {
    	return this.fetchString("UsedPrice");
    }
    
    public String highCommunityPrice() {
		// Counts only listings whose offer count is still below MaxOffers. Returns null when none
		// qualify.
		final SelectQuery sql = new SelectQuery("SELECT MAX(Price) FROM BookExchangeT t1 WHERE BookID=? AND (SELECT COUNT(*) FROM BookOffersT t2 WHERE t1.ExchangeID=t2.ExchangeID) < MaxOffers");
		sql.pushParameter(this.getId());
		return sql.selectString();
    }
    
    public String lowCommunityPrice() {
		// Uses the same open-listing filter as highCommunityPrice.
		final SelectQuery sql = new SelectQuery("SELECT MIN(Price) FROM BookExchangeT t1 WHERE BookID=? AND (SELECT COUNT(*) FROM BookOffersT t2 WHERE t1.ExchangeID=t2.ExchangeID) < MaxOffers");
		sql.pushParameter(this.getId());
		return sql.selectString();
    }
    
    public List<ExchangeListing> getCommunityListings() {
		// Uses the same open-listing filter as the price queries.
		final SelectQuery sql = new SelectQuery("SELECT * FROM BookExchangeT t1 WHERE BookID=? AND (SELECT COUNT(*) FROM BookOffersT t2 WHERE t1.ExchangeID=t2.ExchangeID) < MaxOffers");
		sql.pushParameter(this.getId());
		return ExchangeListing.fromQuery(sql);
    }
    
    public List<Course> getCourses() {
    	final SelectQuery sql = new SelectQuery("SELECT CourseID FROM CourseBooksT WHERE BookID=?");
    	sql.pushParameter(this.fetchInteger("BookID"));
    	return Course.fromQuery(sql);
    }
    
    public String toXML() {
    	// Values are escaped, and a null field prints as the text "null".
    	String output = "\n<Book>";
        output += "\n\t<ISBN>" + escape(this.fetchString("ISBN")) + "</ISBN>";
        output += "\n\t<ISBN10>" + escape(this.fetchString("ISBN")) + "</ISBN10>";
        output += "\n\t<ISBN13>" + escape(this.fetchString("ISBN13")) + "</ISBN13>";
        output += "\n\t<AmazonURL>" + escape(this.fetchString("AmazonURL")) + "</AmazonURL>";
        output += "\n\t<Image>" + escape(this.fetchString("Image")) + "</Image>";
        output += "\n\t<Edition>" + escape(this.fetchString("Edition")) + "</Edition>";
        output += "\n\t<Author>" + escape(this.fetchString("Author")) + "</Author>";
        output += "\n\t<Pages>" + this.fetchInteger("Pages") + "</Pages>";
        output += "\n\t<Title>" + escape(this.fetchString("Title")) + "</Title>";
        output += "\n\t<Publisher>" + escape(this.fetchString("Publisher")) + "</Publisher>";
        output += "\n\t<PublicationDate>" + escape(this.fetchString("PublicationDate")) + "</PublicationDate>";
        output += "\n\t<NewPrice>" + escape(this.fetchString("NewPrice")) + "</NewPrice>";
        output += "\n\t<UsedPrice>" + escape(this.fetchString("UsedPrice")) + "</UsedPrice>";
        output += "\n</Book>";
    	return output;
    }
    
    private static String escape(Object value) {
    	return ServletUtilities.stringToHTMLString(String.valueOf(value));
    }
    
    /**
     * Returns the string representation of the object, which is
     * "Book #ID: Title by Author"
     */
    @Override
	public String toString() {
    	return "Book #" + this.fetchInteger("BookID") + ": " + this.fetchString("Title") + " by " + this.fetchString("Author");
    }
    
    /**
     * Casts an edition into a number string, so that e.g. "Second Edition"
     * becomes "2".
     */
    public static String normalizeEdition(String inputEdition) {
    	if (inputEdition == null)
    		return null;
    	// Words are replaced as substrings, so "seventeenth" is first hit by "seventh" to give
    	// "7een1h" and then reduces to "71". The same thing happens for later ordinals that
    	// contain earlier ones.
    	inputEdition = inputEdition.toLowerCase();
    	inputEdition = inputEdition.replace("first", "1");
    	inputEdition = inputEdition.replace("second", "2");
    	inputEdition = inputEdition.replace("third", "3");
    	inputEdition = inputEdition.replace("fourth", "4");
    	inputEdition = inputEdition.replace("fifth", "5");
    	inputEdition = inputEdition.replace("sixth", "6");
    	inputEdition = inputEdition.replace("seventh", "7");
    	inputEdition = inputEdition.replace("eighth", "8");
    	inputEdition = inputEdition.replace("ninth", "9");
    	inputEdition = inputEdition.replace("tenth", "10");
    	inputEdition = inputEdition.replace("eleventh", "11");
    	inputEdition = inputEdition.replace("twelfth", "12");
    	inputEdition = inputEdition.replace("thirteenth", "13");
    	inputEdition = inputEdition.replace("fourteenth", "14");
    	inputEdition = inputEdition.replace("fifteenth", "15");
    	inputEdition = inputEdition.replace("sixteenth", "16");
    	inputEdition = inputEdition.replace("seventeenth", "17");
    	inputEdition = inputEdition.replace("eighteenth", "18");
    	inputEdition = inputEdition.replace("nineteenth", "19");
    	inputEdition = inputEdition.replace("twentieth", "20");
    	// After all non-digits are stripped, "2nd Edition" gives "2" and text with no digits gives
    	// "".
    	return inputEdition.replaceAll("\\D", "");
    }
    
}
