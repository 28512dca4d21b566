package com.selvilor.backend.search;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Tokenizer class is mostly a collection of static String -> List<String> conversions.
 * The goal is to convert a string (e.g. a course description) into a tokenized representation. 
 * 
 * This class tokenizes by splitting on punctuation and whitespace. N-grams are supported by
 * Tokenizer class instances; these will produce sets of unigrams and higher-order n-grams. 
 * 
 */
public class Tokenizer {
		
	private String tokenString;
	private List<String> tokens;
	private int n;
	/**
	 * The stopword set is loaded lazily and shared by every instance; the unsynchronized check may
	 * let two threads both load it, and both produce the same set.
	 */
	private static Set<String> stopwords = null;
	
	/**
	 * Create a tokenizer that converts the specified string into a set of tokens
	 * and n-grams (n=1). A list of stopwords can be found in data/stopwords.txt
	 * 
	 * @param tokenString The string to be converted
	 */
	public Tokenizer(String tokenString) {
		this(tokenString, 1);
	}
	
	/**
	 * Create a tokenizer that converts the specified string into a set of tokens
	 * and n-grams (n=k). A list of stopwords can be found in data/stopwords.txt
	 * 
	 * @param tokenString The string to be converted
	 * @param n The maximum n-gram gram size.
	 */
	public Tokenizer(String tokenString, int n) {
		this.tokenString = tokenString;
		this.n = n;
	}
	

	/**
	 * Get tokenized list
	 * 
	 * @return The list of tokens, or the n-grams of the string if n > 1.
	 */
	public List<String> getTokens() {
		// The result is memoized, and the cached list itself is returned, so a caller that changes
		// it changes what later calls get.
		if (tokens != null) return tokens;
		
		List<String> tokens = new ArrayList<String>();
		
		List<String> unigrams = tokenizeDelimiters(tokenString, DELIMITERS);
		tokens.addAll(unigrams);
		// Higher-order grams are built from the unigrams before stopwords are removed, so an
		// n-gram may contain a stopword while the stopword unigram itself is dropped.
		for (int i=2;i<=n;i++) {
			tokens.addAll(nGrams(unigrams, i));
		}
		
		//many verbs and prepositions aren't useful
		tokens.removeAll(getStopwords());
		
		this.tokens = tokens;
		
		return tokens;
	}
	
	/**
	 * Get a list of stopwords, tokens that have little impact on relevance
	 */
	public static Set<String> getStopwords() {
		if (stopwords == null) {
			Set<String> stopwordsTemp = new HashSet<String>();
			File f = new File("data/stopwords.txt");
			
			FileInputStream istream = null;
			try {
				istream = new FileInputStream(f);
			} catch (FileNotFoundException ex) {
				stopwords = stopwordsTemp;
				return stopwords;
			}
			Reader r = new InputStreamReader(istream);
			
			StringBuffer sb = new StringBuffer();
			try {
				while (true) {
					int i = r.read();
					if (i == -1) break;
					char c = (char)i;
					
					if (Character.isWhitespace(c)) {
						if (sb.length() > 0) {
							stopwordsTemp.add(sb.toString());
						}
						sb.setLength(0);
					} else {
						sb.append(c);
					}
				}
				if (sb.length() > 0) {
					stopwordsTemp.add(sb.toString());
				}
			} catch (IOException e) {
				//pass
			} finally {
				try {
					r.close();
				} catch (IOException ex) {
					//pass
				}
			}
			
			stopwords = stopwordsTemp;
		}
		
		return stopwords;
	}
	
	/**
	 * Tokenize a string into a List of separate tokens (using the old tokenizing scheme)
	 * 
	 * @param searchString The string to tokenize
	 * @return A list of tokens (words)
	 */
	public static List<String> tokenize(String searchString) {
		List<String> tokens = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		
		int previous = -1;
		for (int i=0;i<searchString.length();i++) {
			// A supplementary character takes two chars; the index skips its low surrogate below.
			int c = searchString.codePointAt(i);

			if (Character.isSpaceChar(c)) {
				//this should capture most whitespace
				if (sb.length() != 0) {
					//if the length != 0
					tokens.add(sb.toString());
				}
				sb.setLength(0);
				//handle new characters
			} else if (Character.isDigit(c) && Character.isLetter(previous)) {
				//hpc500 -> hpc 500
				//HACK
				if (sb.length() != 0) {
					//if the length != 0
					tokens.add(sb.toString());
				}
				sb.setLength(0);
				//the digit starts the next token
				sb.appendCodePoint(c);
			} else {
				sb.appendCodePoint(c);
			}
			previous = c;
			i += Character.charCount(c) - 1;
		}
		if (sb.length() != 0) tokens.add(sb.toString());
		
		return tokens;
	}
	
	/**
	 * Creates n-grams of the provided tokens.
	 * 
	 * @param tokens Tokens to convert
	 * @param n The number of gram components in each resulting n-gram
	 * @return A list of the all possible n-grams stringing together the tokens
	 */
	public static List<String> nGrams(List<String> tokens, int n) {
		List<String> nGrams = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		//go through all the strings and make n-gram strings
		for (int i=0;i<tokens.size();i++) {
			// Only windows that fit are produced; for 4 tokens and n=3 that gives 2 n-grams, and
			// for fewer than n tokens none.
			if (tokens.size()-i >= n) {
				sb.setLength(0); //clear the string for the next one
				for (int j=i;j<i+n&&j<tokens.size();j++) {
					if (sb.length() > 0) sb.append(' ');
					sb.append(tokens.get(j));
				}
				nGrams.add(sb.toString());
			}
		}
		return nGrams;
	}
	
	/**
	 * Tokenize a string, splitting on any of the given delimiter characters
	 * 
	 * @param corpus The string to tokenize
	 * @param delimiters The characters to split on
	 * @return A list of tokens
	 */
	public static List<String> tokenizeDelimiters(String corpus, String delimiters) {
		List<String> tokens = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		
		for (int i=0;i<corpus.length();i++) {
			int c = corpus.codePointAt(i);

			// Tests one char as a delimiter, so only BMP delimiters work, and any run of
			// delimiters yields no empty tokens.
			if (delimiters.contains(corpus.substring(i, i+1))) {
				//the character is a delimiter
				if (sb.length() != 0) {
					//if the length != 0
					tokens.add(sb.toString());
				}
				sb.setLength(0);
				//handle new characters
			} else {
				sb.appendCodePoint(c);
			}
			i += Character.charCount(c) - 1;
		}
		if (sb.length() != 0) tokens.add(sb.toString());
		
		return tokens;
	}
	
	
	/*
	 * puncutation and whitespace 
	 */
	public static final String DELIMITERS = "~!@#$%^&*()_+=-`';:\",./<>?[]\\{}| \t";

	
	
}
