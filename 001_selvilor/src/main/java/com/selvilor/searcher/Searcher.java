/*
 * Ranks objects for a list of query words using the word-to-reference map from Indexer. Each
 * object's score is the sum of its weights under every query word found in the map, and results
 * come back with the highest score first.
 */
package com.selvilor.searcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Searcher<T> {
	HashMap<String, List<WeightedReference<T>>> index;
	
	public Searcher(HashMap<String, List<WeightedReference<T>>> index) {
		this.index = index;
	}
	
	public List<T> find(String ... tokens) {
		// Lowercases the caller's array in place, to match the lowercase keys.
		for (int i = 0;i < tokens.length;i++)
			tokens[i] = tokens[i].toLowerCase();
		
		HashMap<T, Double> weights = new HashMap<T, Double>();
		
		// iterate through the query tokens
		for (String token : tokens) {
			// and iterate through any references corresponding to that token.
			if (index.containsKey(token)) {
				// A word missing from the index adds nothing, and a word repeated in the query
				// adds its weight twice.
				for (WeightedReference<T> ref : index.get(token)) {
					if (! weights.containsKey(ref.get()))
						weights.put(ref.get(), 0.0d);
					
					weights.put(ref.get(), weights.get(ref.get()) + ref.getWeight());
				}
			}
		}
		
		List<WeightedReference<T>> weightedResults = new ArrayList<WeightedReference<T>>();
		
		for (Map.Entry<T, Double> entry : weights.entrySet())
			weightedResults.add(new WeightedReference<T>(entry.getKey(), entry.getValue()));
		
		// Sorts by descending weight. Ties keep the HashMap's iteration order, because the sort is
		// stable.
		Collections.sort(weightedResults);
		
		List<T> orderedResults = new ArrayList<T>();
		
		for (WeightedReference<T> ref : weightedResults)
			orderedResults.add(ref.get());
		
		return orderedResults;
	}
}
