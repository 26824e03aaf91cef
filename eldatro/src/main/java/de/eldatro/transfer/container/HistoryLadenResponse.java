/*
 * A page of LogEventRow objects, together with the index the client should position on.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.ResponseContainer;
import de.eldatro.transfer.to.LogEventRow;

import java.util.List;

/** The events, oldest first; index: the first event at or after the requested date (mode mitte). */
public class HistoryLadenResponse extends ResponseContainer {
	private final List<LogEventRow> rows;
	private final int index;

	/**
	 * For pages without a position, the index is 0.
	 */
	public HistoryLadenResponse(List<LogEventRow> rows) {
		this(rows, 0);
	}

	public HistoryLadenResponse(List<LogEventRow> rows, int index) {
		this.rows = rows;
		this.index = index;
	}

	public List<LogEventRow> getRows() { return rows; }
	public int getIndex() { return index; }
}
