/*
 * Asks for the details of one stored event, given by its id.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;

public class EventDetailLadenRequest extends RequestContainer {
	private final long eventId;

	public EventDetailLadenRequest(long eventId) {
		this.eventId = eventId;
	}

	public long getEventId() { return eventId; }
}
