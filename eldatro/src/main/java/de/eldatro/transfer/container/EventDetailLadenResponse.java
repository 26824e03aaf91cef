/*
 * Returns one event's trace text and its message text, held as two separate strings.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.ResponseContainer;

public class EventDetailLadenResponse extends ResponseContainer {
	private final String trace;
	private final String meldung;

	public EventDetailLadenResponse(String trace, String meldung) {
		this.trace = trace;
		this.meldung = meldung;
	}

	public String getTrace() { return trace; }
	public String getMeldung() { return meldung; }
}
