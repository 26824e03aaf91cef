/*
 * Asks for the objects of class clazz; filter is an untyped value that the action interprets.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;

public class BosLadenRequest<T> extends RequestContainer {
	private final Class<T> clazz;
	private final Object filter;

	public BosLadenRequest(Class<T> clazz, Object filter) {
		this.clazz = clazz;
		this.filter = filter;
	}

	public Class<T> getClazz() { return clazz; }
	public Object getFilter() { return filter; }
}
