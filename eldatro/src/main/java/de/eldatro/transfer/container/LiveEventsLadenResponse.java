/*
 * Holds the event rows of a live-events reply; each row reads its texts, label and rule from
 * stores it shares with the others.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.ResponseContainer;
import de.eldatro.transfer.to.LogEventRow;

import java.util.List;

public class LiveEventsLadenResponse extends ResponseContainer {
	private final List<LogEventRow> rows;

	public LiveEventsLadenResponse(List<LogEventRow> rows) {
		this.rows = rows;
	}

	public List<LogEventRow> getRows() { return rows; }
}
