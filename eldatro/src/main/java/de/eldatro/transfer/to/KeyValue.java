/*
 * An immutable pair. TestServer.instanz reads an instance id from the Integer value of such an
 * entry.
 */
package de.eldatro.transfer.to;

import java.io.Serializable;

/** A text to show with the value it stands for. */
public class KeyValue<T> implements Serializable {
	private final String key;
	private final T value;

	public KeyValue(String key, T value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() { return key; }
	public T getValue() { return value; }
}
