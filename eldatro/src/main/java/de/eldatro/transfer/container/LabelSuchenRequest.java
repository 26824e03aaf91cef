/*
 * Searches the labels of one application, given as a string, narrowed by a LabelFilter that the
 * action applies.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;
import de.eldatro.ui.shared.LabelFilter;

public class LabelSuchenRequest extends RequestContainer {
	private final String anwendung;
	private final LabelFilter filter;

	public LabelSuchenRequest(String anwendung, LabelFilter filter) {
		this.anwendung = anwendung;
		this.filter = filter;
	}

	public String getAnwendung() { return anwendung; }
	public LabelFilter getFilter() { return filter; }
}
