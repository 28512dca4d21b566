/*
 * Map kept as a list of key/value entries in insertion order, where every lookup, put and remove
 * scans the list and compares keys with equals. put removes any entry for the key before
 * appending, so a key that is put again moves to the end.
 */
package com.selvilor.backend.query;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ListMap<K,V> implements Map<K,V> {
	private Set<Entry<K,V>> mapItems;

	public ListMap() {
		mapItems = new ListSet<Entry<K,V>>();
	}

	/**
	 * Goes through get, so a key stored with a null value is reported as absent.
	 */
	public boolean containsKey(Object key) {
		if (get(key) != null) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean containsValue(Object value) {
		for (Entry<K, V> entry : mapItems) {
			if (entry.getValue().equals(value)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The new list holds the same entry objects: adding or removing leaves the map unchanged, but
	 * setValue on an entry changes the map.
	 */
	public Set<Entry<K, V>> entrySet() {
		return new ListSet<Entry<K,V>>(mapItems);
	}

	public V get(Object key) {
		for (Entry<K, V> entry : mapItems) {
			if (entry.getKey().equals(key)) {
				return entry.getValue();
			}
		}

		return null;
	}

	public Set<K> keySet() {
		ListSet<K> keySet = new ListSet<K>();

		for (Entry<K, V> entry : mapItems) {
			keySet.add(entry.getKey());
		}

		return keySet;
	}

	/**
	 * Example: with a=1, b=2, put(a, 3) returns 1 and leaves the order b=2, a=3.
	 */
	public V put(K key, V value) {
		V oldVal = remove(key);
		
		mapItems.add(new InternalNode<K,V>(key, value));

		return oldVal;
	}

	public void putAll(Map<? extends K, ? extends V> m) {
		for (K key : m.keySet()) {
			V value = m.get(key);
			put(key, value);
		}
	}

	public Collection<V> values() {
		ListSet<V> valSet = new ListSet<V>();

		for (Entry<K, V> entry : mapItems) {
			valSet.add(entry.getValue());
		}

		return valSet;
	}

	public void clear() {
		mapItems.clear();
	}

	public boolean isEmpty() {
		return mapItems.isEmpty();
	}

	/**
	 * Removes the first entry whose key matches, through the iterator, and returns its value, or
	 * null when no key matches.
	 */
	public V remove(Object key) {
		Iterator<Entry<K, V>> iter = mapItems.iterator();
		Entry<K, V> e;

		while(iter.hasNext()) {
			e = iter.next();

			if (e.getKey().equals(key)) {
				iter.remove();
				return e.getValue();
			}
		}

		return null;
	}

	public int size() {
		return mapItems.size();
	}

	private static class InternalNode<K,V> implements Entry<K,V> {
		private K key;
		private V value;
		
		public InternalNode(K key, V value) {
			this.key = key;
			this.value = value;
		}
		
		public K getKey() {
			return key;
		}

		public V getValue() {
			return value;
		}

		public V setValue(V value) {
			V oldVal = this.value;
			this.value = value;
			return oldVal;
		}

		/**
		 * Two nodes are equal only when both key and value are non-null and equal, so a node with
		 * a null key or value equals nothing, not even itself.
		 */
		public boolean equals(Object other) {
			if (other == null) { return false; }
			
			if (key == null || value == null) { return false; }
			
			if (other instanceof InternalNode) {
				@SuppressWarnings("unchecked")
				InternalNode<K,V> otherNode = (InternalNode<K,V>)other;
				
				if (key.equals(otherNode.key) && value.equals(otherNode.value)) {
					return true;
				}
			}
			
			return false;
		}
	}
	
	public String toString() {
		String out = "{";
		SpacerString comma = new SpacerString(", ");
		
		for (Entry<K, V> entry : mapItems) {
			out += comma + entry.getKey().toString() + "=" + entry.getValue().toString();
		}
		
		out += "}";
		
		return out;
	}
}
