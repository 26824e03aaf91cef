/*
 * Asks for the options of one history filter of one instance. instanz picks the instance and
 * filter picks the kind of event text. likeOption is the text that a strictLike filter's options
 * must contain.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;
import de.eldatro.ui.shared.OptionFilter;

public class OptionFilterLadenRequest extends RequestContainer {
	private final int instanz;
	private final OptionFilter filter;
	private final String likeOption;

	public OptionFilterLadenRequest(int instanz, OptionFilter filter, String likeOption) {
		this.instanz = instanz;
		this.filter = filter;
		this.likeOption = likeOption;
	}

	public int getInstanz() { return instanz; }
	public OptionFilter getFilter() { return filter; }
	public String getLikeOption() { return likeOption; }
}
