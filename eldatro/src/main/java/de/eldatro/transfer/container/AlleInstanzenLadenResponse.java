/*
 * The answer holding the InstanzRow list for all instances, returned exactly as it was passed in.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.ResponseContainer;
import de.eldatro.transfer.to.InstanzRow;

import java.util.List;

public class AlleInstanzenLadenResponse extends ResponseContainer {
	private final List<InstanzRow> rows;

	public AlleInstanzenLadenResponse(List<InstanzRow> rows) {
		this.rows = rows;
	}

	public List<InstanzRow> getRows() { return rows; }
}
