package com.selvilor.backend.data;

/**
 * A word of a word cloud and its weight.
 */
public class CloudPair {
	private final String key;
	private final double value;

	public CloudPair(String key, double value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public double getValue() {
		return value;
	}
}
