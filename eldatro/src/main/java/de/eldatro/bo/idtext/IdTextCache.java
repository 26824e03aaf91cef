/*
 * Caches, per key, lookups from text to id and from id to text over MeldungLang. Lookups try the
 * maps first and then the database, and create() stores a text not yet present. Entries are never
 * removed, and a missing text is not cached, so each lookup of an unknown text queries again.
 */
package de.eldatro.bo.idtext;

import com.google.inject.Singleton;

import de.eldatro.bo.MeldungLang;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManager;

/** Maps the texts of each key to their ids and back, loading from and adding to MeldungLang. */
@Singleton
public class IdTextCache {
	/**
	 * Filled with one map per key in the constructor and never changed after, so concurrent
	 * callers only touch the thread-safe inner maps.
	 */
	private final Map<IdTextEnum, Map<String, Long>> ids = new EnumMap<>(IdTextEnum.class);
	private final Map<Long, String> texte = new ConcurrentHashMap<>();

	public IdTextCache() {
		for (IdTextEnum key : IdTextEnum.values()) {
			ids.put(key, new ConcurrentHashMap<>());
		}
	}

	/** The text's id, or null when it isn't stored. */
	public Long getId(IdTextEnum key, String text, EntityManager em) {
		Long id = ids.get(key).get(text);
		if (id == null) {
			List<Long> found = em.createQuery("select m.id from MeldungLang m where m.typ = ?1 and m.text = ?2", Long.class)
					.setParameter(1, key).setParameter(2, text).getResultList();
			if (!found.isEmpty()) {
				id = found.get(0);
				ids.get(key).put(text, id);
			}
		}
		return id;
	}

	/** The text's id; a new text is stored in em's transaction. */
	public synchronized Long create(IdTextEnum key, String text, EntityManager em) {
		// The method is synchronized so two threads cannot both miss and both insert the same
		// text; the new id is cached at once.
		Long id = getId(key, text, em);
		if (id == null) {
			MeldungLang bo = new MeldungLang(key, text);
			em.persist(bo);
			id = bo.getId();
			ids.get(key).put(text, id);
		}
		return id;
	}

	public String getText(Long id, EntityManager em) {
		// Loads each id's text once; later calls return the cached text without a query.
		return texte.computeIfAbsent(id, i -> em.find(MeldungLang.class, i).getText());
	}

	/**
	 * Counts only the cached texts of the key, not all stored ones.
	 */
	public int size(IdTextEnum key) {
		return ids.get(key).size();
	}
}
