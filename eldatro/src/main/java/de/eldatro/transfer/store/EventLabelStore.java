/*
 * Indexes labels by id so that many rows can share one copy. append replaces a label with the same
 * id, and get returns null for an unknown id.
 */
package de.eldatro.transfer.store;

import de.eldatro.bo.EventLabel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The labels of the events in a response, by id. */
public class EventLabelStore implements Serializable {
	private final Map<Integer, EventLabel> labels = new HashMap<>();

	public void append(EventLabel label) {
		labels.put(label.getId(), label);
	}

	public EventLabel get(Integer id) {
		return labels.get(id);
	}
}
