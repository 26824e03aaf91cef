/*
 * Reads applications, environments and instances, each query with its own EntityManager from Dao.
 * Applications and environments come sorted by id, and every returned entity is detached because
 * its EntityManager is closed before returning.
 */
package de.eldatro.dao;

import com.google.inject.Singleton;

import de.eldatro.bo.Anwendung;
import de.eldatro.bo.AnwendungInstanz;
import de.eldatro.bo.AnwendungUmgebung;

import java.util.List;

@Singleton
public class ApplicationDao extends Dao {

	public List<Anwendung> getAlleAnwendungen() {
		return liste(Anwendung.class, "select a from Anwendung a order by a.id");
	}

	public List<AnwendungUmgebung> getAlleUmgebungen() {
		return liste(AnwendungUmgebung.class, "select u from AnwendungUmgebung u order by u.id");
	}

	public List<AnwendungInstanz> getAlleInstanzen() {
		return liste(AnwendungInstanz.class, "select i from AnwendungInstanz i");
	}

	public List<AnwendungInstanz> getAlleInstanzen(String anwendung) {
		// The instances of one application, sorted by their environment's description.
		return liste(AnwendungInstanz.class, "select i from AnwendungInstanz i where i.anwendung.id = ?1 order by i.umgebung.beschreibung", anwendung);
	}

	public AnwendungInstanz find(Integer id) {
		return mit(em -> em.find(AnwendungInstanz.class, id));
	}

	/** The instance configured for a log client's application and environment, or null. */
	public AnwendungInstanz find(String anwendung, int umgebung) {
		List<AnwendungInstanz> found = liste(AnwendungInstanz.class,
				"select i from AnwendungInstanz i where i.anwendung.id = ?1 and i.umgebung.id = ?2", anwendung, umgebung);
		// No match gives null; when several rows match, the first one returned is used.
		return found.isEmpty() ? null : found.get(0);
	}
}
