/*
 * Reports whether the delete was done, together with a message text.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.ResponseContainer;

public class DeleteBoResponse extends ResponseContainer {
	private final boolean done;
	private final String message;

	public DeleteBoResponse(boolean done, String message) {
		this.done = done;
		this.message = message;
	}

	public boolean isDone() { return done; }
	public String getMessage() { return message; }
}
