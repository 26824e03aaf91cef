/*
 * Returns the loaded objects as the action's list of T.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.ResponseContainer;

import java.util.List;

public class BosLadenResponse<T> extends ResponseContainer {
	private final List<T> list;

	public BosLadenResponse(List<T> list) {
		this.list = list;
	}

	public List<T> getList() { return list; }
}
