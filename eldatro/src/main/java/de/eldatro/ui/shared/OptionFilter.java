/*
 * Each constant names the IdTextEnum key it filters on, or none for Alle. hatTabelle is false only
 * for Alle, and only Meldung is strictLike.
 */
package de.eldatro.ui.shared;

import de.eldatro.bo.idtext.IdTextEnum;

/** What the history is filtered by: nothing, or one text of the events. */
public enum OptionFilter {
	/**
	 * Alle has a null key, so callers check hatTabelle before they use getKey.
	 */
	Alle(null, false), Modul(IdTextEnum.Modul, false), User(IdTextEnum.User, false), Meldung(IdTextEnum.Meldung, true);

	private final IdTextEnum key;
	private final boolean strictLike;

	OptionFilter(IdTextEnum key, boolean strictLike) {
		this.key = key;
		this.strictLike = strictLike;
	}

	public IdTextEnum getKey() { return key; }
	public boolean hatTabelle() { return key != null; }
	/** Too many texts to list them all: only those containing a given text are listed. */
	public boolean isStrictLike() { return strictLike; }
}
