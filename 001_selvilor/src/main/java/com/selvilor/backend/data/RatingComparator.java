package com.selvilor.backend.data;

import java.util.Comparator;

/**
 * This class is used as an argument to Collections.sort to sort a list of comments by rating.
 */
public class RatingComparator implements Comparator<Comment> {
	/** Returns a positive value if c1's rating is greater than c2's. */
	public int compare(Comment c1, Comment c2) {
		// Plain subtraction is safe here because a rating is a small value or 0 when missing.
		return c1.getRating()-c2.getRating();
	}
}
