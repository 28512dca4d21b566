/*
 * Runs keyword searches over books with an in-memory index that is built once and shared by every
 * instance. Each book is indexed under its title, author and ISBN, and under the titles and codes
 * of its courses. Each instance keeps one search string, which it runs against that index to get
 * ranked results, a page of them, or a count.
 */
package com.selvilor.searcher;

import com.selvilor.backend.data.Book;
import com.selvilor.backend.data.Course;

import java.util.ArrayList;
import java.util.List;

public class BookSearcher {
	private static final String ENTITY_TYPE = "Book";
	/**
	 * Built during class initialisation from the books present then, so books added afterwards are
	 * not found through this index.
	 */
	private static final Searcher<Book> searcher = makeBookSearcher();

	private String searchString;

	public BookSearcher(String searchString) {
		this.searchString = searchString;
	}

	/**
	 * Reruns the full search and copies a slice. For example, startingAt 10 and numResults 10 over
	 * 15 results gives items 10 to 14, and a start past the end gives an empty list.
	 */
	public List<Book> getResults(int startingAt, int numResults) {
		ArrayList<Book> list = new ArrayList<Book>();
		final List<Book> in = getResults();

		for (int i = startingAt; i < (startingAt + numResults)
				&& i < in.size(); i++) {
			list.add(in.get(i));
		}
		return list;
	}

	public static void flushCache() {

	}

	public void destroy() {

	}

	public List<Book> getResults() {
		// The string is split on single spaces, and each token must equal a whole indexed word to
		// match.
		return searcher.find(searchString.split(" "));
	}

	public int getNumResults() {
		return getResults().size();
	}

	public String getEntityType() {
		return ENTITY_TYPE;
	}

	private static Searcher<Book> makeBookSearcher() {
		Indexer<Book> indexer = new Indexer<Book>();

		for (Book book : Book.allBooks()) {
			indexer.add(book.getTitle(), book);
			indexer.add(book.getAuthor(), book);
			indexer.add(book.getISBN(), book);
		
			for (Course course : book.getCourses()) {
				indexer.add(course.getTitle(), book);
				indexer.add(course.getDepartment().getDepartmentCode(), book);
				indexer.add(course.getDepartmentNumber(), book);
				// Code and number are joined with no space, so "ABC" and "12" are also indexed as
				// "abc12", which matches a query typed without a space.
				indexer.add(course.getDepartment().getDepartmentCode() + course.getDepartmentNumber(), book);
			}
		}
		
		return indexer.getSearcher();
	}
}
