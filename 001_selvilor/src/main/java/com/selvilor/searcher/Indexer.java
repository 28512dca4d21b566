/*
 * Builds an inverted index from lowercase words to weighted references. The add method splits text
 * into words and calls link, which adds weight to one entry per distinct object under each word.
 * Once every add is done, getSearcher normalises the weights and passes the same map to a
 * Searcher, so it should be called only once.
 */
package com.selvilor.searcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class Indexer<T> {
	HashMap<String, List<WeightedReference<T>>> indexTable;
	
	public Indexer() {
		indexTable = new HashMap<String, List<WeightedReference<T>>>();
	}
	
	public void add(String str, T object) {
		if (str == null)
			return;
		
		str = str.toLowerCase();
		
		for (final String token : str.split(" ")) {
			// Each word gets 1 divided by the word count. "Intro to Logic" gives each word 1/3, so
			// words from shorter fields carry more weight.
			link(token, object, 1.0 / ((double)str.split(" ").length));
		}
	}
	
	public synchronized void link(String str, T object, double weight) {
		if (! indexTable.containsKey(str))
			indexTable.put(str, new ArrayList<WeightedReference<T>>());
		
		WeightedReference<T> reference = null;
		
		for (WeightedReference<T> tmp : indexTable.get(str)) {
			// Objects are compared by identity, so repeated adds of the same object under one word
			// add to a single weight.
			if (tmp.get() == object)
				reference = tmp;
		}
		
		if (reference == null)
			indexTable.get(str).add(reference = new WeightedReference<T>(object));
		
		reference.setWeight(reference.getWeight() + weight);
	}

	public Searcher<T> getSearcher() {
		for (String key : indexTable.keySet()) {
			for (WeightedReference<T> ref : indexTable.get(key)) {
				// Divides by the number of objects under the word, so a word shared by four books
				// gives each of them a quarter. A second call would divide again.
				ref.setWeight(ref.getWeight() / indexTable.get(key).size());
			}
		}
		
		return new Searcher<T>(indexTable);
	}
}
