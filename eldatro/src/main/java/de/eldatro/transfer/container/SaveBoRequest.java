/*
 * Wraps any business object to be saved; TestServer saves environments, applications, instances
 * and labels this way.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;

public class SaveBoRequest extends RequestContainer {
	private final Object bo;

	public SaveBoRequest(Object bo) {
		this.bo = bo;
	}

	public Object getBo() { return bo; }
}
