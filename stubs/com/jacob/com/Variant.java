/*
 * Stand-in for Excel reached through JACOB (see Dispatch): a value handed to or returned by a call.
 */
package com.jacob.com;

public class Variant {
	private final Object value;

	public Variant(Object value) {
		this.value = value;
	}

	public Dispatch toDispatch() {
		return (Dispatch) this.value;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}
}
