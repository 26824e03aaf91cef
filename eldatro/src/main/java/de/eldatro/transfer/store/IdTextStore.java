/*
 * Gathers the text behind every text id of every IdTextEnum key of the given events. The response
 * then carries each text once, and the rows look texts up by id.
 */
package de.eldatro.transfer.store;

import de.eldatro.bo.LogEvent;
import de.eldatro.bo.idtext.IdTextCache;
import de.eldatro.bo.idtext.IdTextEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

/** The texts of the events in a response, by id. */
public class IdTextStore implements Serializable {
	private final Map<Long, String> texte = new HashMap<>();

	public void resolve(List<LogEvent> events, IdTextCache cache, EntityManager em) {
		for (LogEvent event : events) {
			for (IdTextEnum key : IdTextEnum.values()) {
				Long id = event.getTextId(key);
				if (id != null) {
					// computeIfAbsent asks the cache only for ids not yet stored, so an id shared
					// by several events or keys is fetched once. A null text is not stored, so
					// that id is asked for again later.
					texte.computeIfAbsent(id, i -> cache.getText(i, em));
				}
			}
		}
	}

	/**
	 * A null id gives null, because the null check in resolve means no null key is ever stored.
	 */
	public String getText(Long id) {
		return texte.get(id);
	}
}
