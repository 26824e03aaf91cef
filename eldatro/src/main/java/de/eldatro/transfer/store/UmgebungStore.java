/*
 * Indexes the environments by id once, at construction, so that istProduktion can be asked for
 * each event without a search.
 */
package de.eldatro.transfer.store;

import de.eldatro.bo.AnwendungUmgebung;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The environments, by id. */
public class UmgebungStore implements Serializable {
	private final Map<Integer, AnwendungUmgebung> umgebungen = new HashMap<>();

	public UmgebungStore(List<AnwendungUmgebung> umgebungen) {
		for (AnwendungUmgebung umgebung : umgebungen) {
			// When two environments have the same id, the later one in the list wins.
			this.umgebungen.put(umgebung.getId(), umgebung);
		}
	}

	/**
	 * An id missing from the store counts as not production, just like a known environment whose
	 * flag is false.
	 */
	public boolean istProduktion(int umgebung) {
		AnwendungUmgebung bo = umgebungen.get(umgebung);
		return bo != null && bo.isProduktion();
	}
}
