/*
 * Requests live events of the instance with id instanz, with elementeInPage events per page.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;

public class LiveEventsLadenRequest extends RequestContainer {
	private final int instanz;
	private final int elementeInPage;
	/**
	 * lastDatumUnique and user are boxed and so may be null, while instanz and elementeInPage
	 * always hold a value.
	 */
	private final Long lastDatumUnique;
	private final Integer user;

	public LiveEventsLadenRequest(int instanz, int elementeInPage, Long lastDatumUnique, Integer user) {
		this.instanz = instanz;
		this.elementeInPage = elementeInPage;
		this.lastDatumUnique = lastDatumUnique;
		this.user = user;
	}

	public int getInstanz() { return instanz; }
	public int getElementeInPage() { return elementeInPage; }
	public Long getLastDatumUnique() { return lastDatumUnique; }
	public Integer getUser() { return user; }
}
