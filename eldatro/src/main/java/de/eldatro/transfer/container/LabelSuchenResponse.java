/*
 * Returns the labels that were found, as EventLabelRow entries.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.ResponseContainer;
import de.eldatro.transfer.to.EventLabelRow;

import java.util.List;

public class LabelSuchenResponse extends ResponseContainer {
	private final List<EventLabelRow> rows;

	public LabelSuchenResponse(List<EventLabelRow> rows) {
		this.rows = rows;
	}

	public List<EventLabelRow> getRows() { return rows; }
}
