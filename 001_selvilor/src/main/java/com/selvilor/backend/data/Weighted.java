package com.selvilor.backend.data;

import java.io.Serializable;

/**
 * An object with a weight, such as a recommended course id and its score.
 */
public class Weighted<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final T object;
	private final double weight;

	public Weighted(T object, double weight) {
		this.object = object;
		this.weight = weight;
	}

	public T getObject() {
		return object;
	}
}
