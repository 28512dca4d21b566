/*
 * Stores book-exchange listings in BookExchangeT and the offers made on them in BookOffersT, and
 * emails both parties when an offer is recorded. A listing is created by inserting its row and
 * then linking it to courses; price and offer limit are set afterwards through the setters.
 * Instances come from fromQuery, which reuses a cached object for an id if one exists and loads
 * the row's columns into it. A listing counts as open while its offer count in BookOffersT stays
 * below MaxOffers, the test used by numListings and recentBooks.
 */
package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.ReplaceQuery;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.utilities.Sendmail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class ExchangeListing extends DataType {
	private static final long serialVersionUID = 1L;

	private static final String TABLE = "BookExchangeT";
	private static final String PRIMARY_KEY = "ExchangeID";
	/**
	 * Columns requested by fromQuery for each row; ExchangeID must be among them because fromQuery
	 * reads the primary key from the row map.
	 */
	private static final String[] FIELDS = new String[] { "ExchangeID", "BookID", "StudentID", "Price", "MaxOffers", "Notes", "Created" };

	private ExchangeListing(Integer id) {
		super(id);
	}

	/**
	 * Creates a new Exchange listing for offers.
	 */
	public static ExchangeListing createExchangeBook(Student seller, Book b,
			String notes, List<Course> assignTo) {
		// The insert must run first because its returned key is the ExchangeID that each course
		// link row below refers to; Price and MaxOffers are not set here.
		InsertQuery ins = new InsertQuery(TABLE, "StudentID", seller.getId());
		ins.pushField("BookID", b.getId());
		ins.pushField("Notes", notes);
		ExchangeListing newListing = new ExchangeListing(ins.insert());
		// One link row per course; an empty list leaves the listing with no courses.
		for (Course c : assignTo) {
			InsertQuery assign = new ReplaceQuery("BookExchangeCoursesT",
					"CourseID", c.getId());
			assign.pushField("ExchangeID", newListing.getId());
			assign.insert();
		}
		return newListing;
	}

	/**
	 * Copies seller, book, notes and courses into a brand-new row, then price and offer limit;
	 * offers are keyed by ExchangeID, so the new listing starts with none.
	 */
	public ExchangeListing relist() {
		ExchangeListing newListing = createExchangeBook(getSeller(), getBook(),
				getNotes(), getCourses());
		newListing.setMaxOffers(getMaxOffers());
		newListing.setPrice(getPrice());
		return newListing;
	}

	public Book getBook() {
		return Book.fromId(fetchInteger("BookID"));
	}

	/**
	 * The offer row is written before the emails so that getNumOffers, used in the seller email,
	 * already counts this offer.
	 */
	public void makeOffer(Student buyer) {
		// record the offer, then send email to buyer and seller
		InsertQuery ins = new ReplaceQuery("BookOffersT", "BuyerStudentID",
				buyer.getId());
		ins.pushField("ExchangeID", getId());
		ins.insert();
		this.emailSeller(buyer);
		this.emailBuyer(buyer);
	}

	private static final String sellerTemplate = "data/email-seller.eml";
	private static final String buyerTemplate = "data/email-buyer.eml";

	private void emailBuyer(Student buyer) {
		Sendmail mailer = new Sendmail("smtp.mailhost.example",
				"SelviLor Book Exchange <no-reply@bookexchange.example>");
		List<String> recips = new ArrayList<String>();
		recips.add(buyer.getEmail());
		String subject = "SelviLor Book Exchange";
		// Template placeholders are $1 title, $2 author, $3 price, $4 seller email; the pattern
		// escapes the dollar so it matches literally.
		String text = Sendmail.getEmailTemplateFromFile(buyerTemplate);
		// Each value is quoted, so a '$' or '\' in a title, author or price is copied literally.
		text = text.replaceAll("\\$1", Matcher.quoteReplacement(this.getBook().getTitle()));
		text = text.replaceAll("\\$2", Matcher.quoteReplacement(this.getBook().getAuthor()));
		text = text.replaceAll("\\$3", Matcher.quoteReplacement(this.getPrice()));
		text = text.replaceAll("\\$4", Matcher.quoteReplacement(this.getSeller().getEmail()));
		mailer.sendPlaintextMessage(recips, subject, text);
	}

	private void emailSeller(Student buyer) {
		Sendmail mailer = new Sendmail("smtp.mailhost.example",
				"SelviLor Book Exchange <no-reply@bookexchange.example>");
		List<String> recips = new ArrayList<String>();
		recips.add(this.getSeller().getEmail());
		String subject = "SelviLor Book Exchange";
		String text = Sendmail.getEmailTemplateFromFile(sellerTemplate);
		// Same placeholders as the buyer email, plus $5 for the buyer's address and $6 for offers
		// still open.
		text = text.replaceAll("\\$1", Matcher.quoteReplacement(this.getBook().getTitle()));
		text = text.replaceAll("\\$2", Matcher.quoteReplacement(this.getBook().getAuthor()));
		text = text.replaceAll("\\$3", Matcher.quoteReplacement(this.getPrice()));
		text = text.replaceAll("\\$4", Matcher.quoteReplacement(this.getSeller().getEmail()));
		text = text.replaceAll("\\$5", Matcher.quoteReplacement(buyer.getEmail()));
		// Remaining offers after this one, e.g. MaxOffers 3 with this offer making the second
		// gives 3 - 2 = 1; digits need no quoting.
		text = text.replaceAll("\\$6", Integer.toString(this.getMaxOffers()
				- this.getNumOffers()));
		mailer.sendPlaintextMessage(recips, subject, text);
	}

	public int getNumOffers() {
		SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM BookOffersT "
				+ "WHERE ExchangeID=?");
		sql.pushParameter(getId());
		return sql.selectInteger();
	}

	public List<Student> getBuyers() {
		SelectQuery sql = new SelectQuery(
				"SELECT BuyerStudentID AS StudentID FROM BookOffersT "
						+ "WHERE ExchangeID=?");
		sql.pushParameter(getId());
		return Student.fromQuery(sql);
	}

	public boolean hasMadeOffer(Student buyer) {
		// Uses List.contains, so a match depends on how Student instances compare.
		return this.getBuyers().contains(buyer);
	}

	public Date getOfferTime(Student buyer) {
		SelectQuery sql = new SelectQuery("SELECT Created FROM BookOffersT"
				+ " WHERE ExchangeID=? AND BuyerStudentID=?");
		sql.pushParameter(this.getId());
		sql.pushParameter(buyer.getId());
		return sql.selectDate();
	}

	public String getPrice() {
		return fetchObject("Price").toString();
	}

	public void setPrice(String price) {
		// Price is reloaded after the update so getPrice, which reads the stored value, reflects
		// the new one.
		update("Price", price);
		refresh("Price");
	}

	public int getMaxOffers() {
		return fetchInteger("MaxOffers");
	}

	public void setMaxOffers(int offers) {
		update("MaxOffers", offers);
	}

	public List<Course> getCourses() {
		SelectQuery sql = new SelectQuery(
				"SELECT CourseID FROM BookExchangeCoursesT WHERE ExchangeID=?");
		sql.pushParameter(getId());
		return Course.fromQuery(sql);
	}

	public Student getSeller() {
		return Student.fromId(fetchInteger("StudentID"));
	}

	public String getNotes() {
		return fetchString("Notes");
	}

	public void setNotes(String notes) {
		update("Notes", notes);
	}

	public Date getCreatedTime() {
		return fetchDate("Created");
	}

	public static int numListings() {
		// Counts only open listings: those whose offer count is still below MaxOffers.
		SelectQuery sql = new SelectQuery(
				"SELECT COUNT(*) FROM BookExchangeT t1 WHERE "
						+ "(SELECT COUNT(*) FROM BookOffersT t2 WHERE "
						+ "t1.ExchangeID=t2.ExchangeID) < MaxOffers");
		return sql.selectInteger();
	}

	public static List<ExchangeListing> recentBooks() {
		// Same open-listing filter as numListings, newest first, capped at 30 rows.
		SelectQuery sql = new SelectQuery(
				"SELECT * FROM BookExchangeT t1 WHERE "
						+ "(SELECT COUNT(*) FROM BookOffersT t2 WHERE "
						+ "t1.ExchangeID=t2.ExchangeID) < MaxOffers ORDER BY Created DESC"
						+ " LIMIT 30");
		return fromQuery(sql);
	}

	public static List<ExchangeListing> fromSeller(Student seller) {
		SelectQuery sql = new SelectQuery(
				"SELECT * FROM BookExchangeT WHERE StudentID=? ORDER BY Created DESC");
		sql.pushParameter(seller.getId());
		return fromQuery(sql);
	}

	public static List<ExchangeListing> fromBuyer(Student buyer) {
		SelectQuery sql = new SelectQuery(
				"SELECT ExchangeID FROM BookOffersT WHERE BuyerStudentID=? ORDER BY Created DESC");
		sql.pushParameter(buyer.getId());
		return fromQuery(sql);
	}

	/**
	 * Returns null for a null id or when no row matches; a cached instance is returned without
	 * touching the database.
	 */
	public static ExchangeListing fromId(Integer id) {
		if (id == null)
			return null;

		if (isCached(TABLE, id))
			return (ExchangeListing) getCached(TABLE, id);

		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE "
				+ PRIMARY_KEY + "=? LIMIT 1");
		sql.pushParameter(id);
		List<ExchangeListing> results = fromQuery(sql);
		if (results.size() > 0)
			return results.get(0);
		return null;
	}

	public static List<ExchangeListing> fromQuery(SelectQuery sql) {

		List<Map<String, Object>> rows = sql.selectRows(FIELDS);
		List<ExchangeListing> out = new ArrayList<ExchangeListing>();

		for (Map<String, Object> row : rows) {
			// The primary key is cast directly to Integer, so the driver must hand back that type
			// for ExchangeID.
			Integer id = (Integer) row.get(PRIMARY_KEY);

			ExchangeListing newBookExchange = (ExchangeListing) DataType
					.getCached(TABLE, id);
			// A cached instance is reused so one id maps to one shared object; its fields are then
			// overwritten with the row just read.
			if (newBookExchange == null)
				newBookExchange = new ExchangeListing(id);

			newBookExchange.copyFieldData(row);

			out.add(newBookExchange);
		}

		return out;
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}

	@Override
	protected String getPrimaryKeyField() {
		return PRIMARY_KEY;
	}

}
