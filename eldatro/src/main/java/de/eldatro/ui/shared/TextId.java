/*
 * Pairs an Integer id with its text; both are set once in the constructor.
 */
package de.eldatro.ui.shared;

import java.io.Serializable;

/** A text with its id. */
public class TextId implements Serializable {
	private final Integer id;
	private final String text;

	public TextId(Integer id, String text) {
		this.id = id;
		this.text = text;
	}

	public Integer getId() { return id; }
	public String getText() { return text; }
}
