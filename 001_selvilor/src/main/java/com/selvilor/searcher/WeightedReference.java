/*
 * Pairs an object with a numeric weight, for accumulating scores in the index and for sorting
 * search results.
 */
package com.selvilor.searcher;

class WeightedReference<T> implements Comparable<WeightedReference<T>> {
	T object;
	double weight;
	
	public WeightedReference(T object) {
		weight = 0;
		this.object = object;
	}
	
	public WeightedReference(T object, double weight) {
		this.object = object;
		this.weight = weight;
	}
	
	public void setWeight(double w) {
		weight = w;
	}
	
	public double getWeight() {
		return weight;
	}
	
	public T get() {
		return object;
	}
	
	// Orders by descending weight.
	@Override
	public int compareTo(WeightedReference<T> obj) {
		// Arguments are swapped, so higher weights sort first.
		return Double.compare(obj.weight, weight);
	}
	
	public boolean equals(WeightedReference<?> obj) {
		// Equality depends only on the exact weight, whatever objects the two references hold.
		if (obj.weight == weight)
			return true;
		
		return false;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof WeightedReference<?>) {
			return equals((WeightedReference<?>)obj);
		}
		
		return false;
	}
	
	@Override 
	public int hashCode() {
		// The cast applies before the multiplication, so 0.7 gives 0 and 2.5 gives 2000. Equal
		// weights always give equal hashes.
		return (int)weight * 1000;
	}
	
	public String toString() {
		return object + " " + weight;
	}
}
