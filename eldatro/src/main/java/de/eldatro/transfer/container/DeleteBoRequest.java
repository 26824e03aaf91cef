/*
 * Carries the object to delete, held as an untyped Object.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;

public class DeleteBoRequest<T> extends RequestContainer {
	private final Object bo;

	public DeleteBoRequest(Object bo) {
		this.bo = bo;
	}

	public Object getBo() { return bo; }
}
