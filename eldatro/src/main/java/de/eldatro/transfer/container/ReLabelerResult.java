/*
 * A LinkedHashMap keeps the updates in insertion order. LabelTest counts the updates of a
 * simulation and then passes this object back to save them.
 */
package de.eldatro.transfer.container;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** The stored events that would get another label: event id -> new key. */
public class ReLabelerResult implements Serializable {
	private final Map<Long, String> updates = new LinkedHashMap<>();

	public Map<Long, String> getUpdates() { return updates; }

	public boolean hasUpdates() {
		return !updates.isEmpty();
	}
}
