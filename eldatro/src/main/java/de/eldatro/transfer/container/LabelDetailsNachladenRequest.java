/*
 * Asks for the details of one label by its id, which as an Integer may be null.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;

public class LabelDetailsNachladenRequest extends RequestContainer {
	private final Integer labelId;

	public LabelDetailsNachladenRequest(Integer labelId) {
		this.labelId = labelId;
	}

	public Integer getLabelId() { return labelId; }
}
