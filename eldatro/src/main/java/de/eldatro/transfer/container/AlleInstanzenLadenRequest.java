/*
 * A request for all instances, carrying one flag, ladeCounts, that the handling action reads.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;

public class AlleInstanzenLadenRequest extends RequestContainer {
	private final boolean ladeCounts;

	public AlleInstanzenLadenRequest(boolean ladeCounts) {
		this.ladeCounts = ladeCounts;
	}

	public boolean isLadeCounts() { return ladeCounts; }
}
