/*
 * Returns the application's instances as KeyValue entries typed with Integer.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.ResponseContainer;
import de.eldatro.transfer.to.KeyValue;

import java.util.List;

public class InstanzenZuAnwendungLadenResponse extends ResponseContainer {
	private final List<KeyValue<Integer>> list;

	public InstanzenZuAnwendungLadenResponse(List<KeyValue<Integer>> list) {
		this.list = list;
	}

	public List<KeyValue<Integer>> getList() { return list; }
}
