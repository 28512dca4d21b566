package com.selvilor.backend.search;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * WeightedSet implements a set of objects of type <T> with an associated weight field. 
 * This supports Sets of arbitrary type <T>, but T must implement hashCode() and equals() 
 * correctly, forming a consistent definition of equality for use in sets. Failure to override
 * hashCode() and equals() will result in a default Java Object hash, which may cause unexpected
 * results.
 * 
 *
 */
public class WeightedSet<T> implements Iterable<T> {
	private Map<T, Integer> nodeSet;
	
	public WeightedSet() {
		nodeSet = new HashMap<T, Integer>();
	}
	
	/**
	 * Add an node to the Weighted Set. This node will have default weight 1.
	 * If an element equal to (using the equals function) is found in the set,
	 * the weight is increased by 1.
	 * 
	 * @param node The node t be added
	 */
	public void add(T node) {
		add(node, 1);
	}
	
	/**
	 * Add an node to the Weighted Set. If an element equal to (using the equals function)
	 * is found in the set, the weight is increased by weight.
	 * 
	 * @param node The node to be added
	 * @param weight The amount to increase the weight by.
	 */
	public void add(T node, int weight) {
		// Adding a node that is new with zero or negative weight is ignored, but adding a negative
		// weight to an existing node can leave it at zero or below while it stays in the set.
		Integer i = nodeSet.get(node);
		if (i != null) {
			nodeSet.put(node, i+weight);
		} else if (weight > 0) {
			nodeSet.put(node, weight);
		}
	}

	/**
	 * Add all of the nodes in a collection to the set, each with 
	 * weight default 1.
	 * 
	 * @param nodes Nodes to be added
	 */
	public void addAll(Collection<T> nodes) {
		for (T node : nodes) {
			add(node);
		}
	}
	
	/**
	 * Add all of the nodes in a collection to the set, each with 
	 * specified weight.
	 * 
	 * @param nodes Nodes to be added
	 * @param weight Weight to add.
	 */
	public void addAll(Collection<T> nodes, int weight) {
		for (T node : nodes) {
			add(node, weight);
		}
	}
	
	/**
	 * Test for the presence of an element in the set. 
	 * 
	 * @param node The node to search for.
	 * @return If the node is present
	 */
	public boolean contains(T node) {
		if (nodeSet.containsKey(node) && 
				nodeSet.get(node) != null) return true;
		
		return false;
	}
	
	/**
	 * Decrement the weight by one. If the weight is now 0, remove
	 * it from the set.
	 * 
	 * @param node The node to decrement.
	 * @return Always false
	 */
	public boolean remove(T node) {
		Integer i = nodeSet.get(node);
		// A weight of zero or less is left in place untouched.
		if (i != null && i > 0) { //spurious null
			if (i > 1) {
				nodeSet.put(node, i-1);
			} else {
				nodeSet.remove(node);
			}
		}
		return false;
	}
	
	/**
	 * Fetch the weight of the node passed in.
	 * 
	 * @param node Node to be found
	 */
	public int getWeight(T node) {
		Integer i = nodeSet.get(node);
		if (i != null) return i;
		return 0;
	}
	
	private class WeightedSetIterator implements Iterator<T> {
		private T last;
		private Iterator<T> mapIter;
		
		public WeightedSetIterator() {
			mapIter = nodeSet.keySet().iterator();
		}
		
		@Override
		public T next() {
			last = mapIter.next();
			return last;
		}

		@Override
		public boolean hasNext() {
			return mapIter.hasNext();
		}

		@Override
		public void remove() {
			// Removal through the iterator is refused, because the weight map must only be changed
			// through this class.
			throw new UnsupportedOperationException();
		}
		
	}

	@Override
	public Iterator<T> iterator() {
		return new WeightedSetIterator();
	}
	
	/**
	 * This is the live key view of the map, so removing from it also removes nodes from the set.
	 */
	public Set<T> nodes() {
		return nodeSet.keySet();
	}
	
	/**
	 * Produces a comparator that sorts a WeightedSet by ascending weight.
	 */
	public Comparator<T> getComparator() {
		return new WeightedSetComparator();
	}
	
	/**
	 * Produces a comparator that sorts in a mix of weight, ordering using
	 * the nested comparator as a tie breaker. The ordering by weight is ascending,
	 * while the nested comparator uses the default ordering (usually ascending)...
	 */
	public Comparator<T> getComparator(Comparator<T> nested) {
		return new WeightedSetComparator(nested);
	}
	
	/**
	 * Produces a comparator that sorts a WeightedSet by descending weight.
	 */
	public Comparator<T> getReverseComparator() {
		return new ReverseWeightedSetComparator();
	}
	
	/**
	 * Produces a comparator that sorts in a mix of descending weight, using
	 * the nested comparator as a tie breaker. The ordering by weight is descending,
	 * while the nested comparator uses the default ordering (usually ascending)...
	 */
	public Comparator<T> getReverseComparator(Comparator<T> nested) {
		return new ReverseWeightedSetComparator(nested);
	}
	
	private class WeightedSetComparator implements Comparator<T> {
		private Comparator<T> nestedComp;
		
		public WeightedSetComparator() {
		}
		
		public WeightedSetComparator(Comparator<T> nestedComp) {
			this.nestedComp = nestedComp;
		}
		
		@Override
		public int compare(T node1, T node2) {
			//sort low weight to high weight
			int diff = getWeight(node1) - getWeight(node2);
			if (diff != 0) return diff;
			if (nestedComp != null) return nestedComp.compare(node1, node2);
			return 0;
		}
		
	}
	
	private class ReverseWeightedSetComparator implements Comparator<T> {
		private Comparator<T> nestedComp;
		
		public ReverseWeightedSetComparator() {
		}
		
		public ReverseWeightedSetComparator(Comparator<T> nestedComp) {
			this.nestedComp = nestedComp;
		}
		
		@Override
		public int compare(T node1, T node2) {
			//sort high weight to low weight
			int diff = getWeight(node2) - getWeight(node1);
			if (diff != 0) return diff;
			if (nestedComp != null) return nestedComp.compare(node1, node2);
			return 0;
		}
		
	}

	/**
	 * Only nodes held by both sets are kept, each with the larger of its two weights; for example
	 * weights 2 and 5 give 5.
	 */
	public WeightedSet<T> maxIntersection(WeightedSet<T> other) {
		WeightedSet<T> returnSet = new WeightedSet<T>();
		
		for (T obj : other) {
			if (getWeight(obj) > 0 && other.getWeight(obj) > 0) {
				returnSet.add(obj, Math.max(getWeight(obj), other.getWeight(obj)));
			}
		}
		
		return returnSet;
	}
	
	public WeightedSet<T> minIntersection(WeightedSet<T> other) {
		WeightedSet<T> returnSet = new WeightedSet<T>();
		
		for (T obj : other) {
			// Nodes missing from this set get a minimum of 0, which add() skips, so only shared
			// nodes are kept, each with the smaller of its two weights.
			returnSet.add(obj, Math.min(getWeight(obj), other.getWeight(obj)));
		}
		
		return returnSet;
	}
}
