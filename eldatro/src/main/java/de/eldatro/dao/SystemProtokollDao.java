/*
 * Reads the connection log and the request log, newest first, and stores connections; each call
 * uses its own EntityManager.
 */
package de.eldatro.dao;

import com.google.inject.Singleton;

import de.eldatro.bo.ProviderConnection;
import de.eldatro.bo.ServerAction;
import de.eldatro.transfer.to.ProviderConnectionFilter;
import de.eldatro.transfer.to.ServerActionFilter;

import java.util.List;

/** The log clients' connections and the rich client's requests. */
@Singleton
public class SystemProtokollDao extends Dao {

	public List<ProviderConnection> ladeAlleProviderConnection() {
		return liste(ProviderConnection.class, "select p from ProviderConnection p order by p.start desc");
	}

	public List<ProviderConnection> ladeAlleProviderConnection(ProviderConnectionFilter filter) {
		// Only the filter's application is used.
		return liste(ProviderConnection.class, "select p from ProviderConnection p where p.anwendung = ?1 order by p.start desc",
				filter.getAnwendung());
	}

	/** A null filter gives all. */
	public List<ServerAction> ladeAlleServerAction(ServerActionFilter filter) {
		return filter == null ? liste(ServerAction.class, "select s from ServerAction s order by s.zeit desc")
				: liste(ServerAction.class, "select s from ServerAction s where s.username = ?1 order by s.zeit desc", filter.getUsername());
	}

	/** Stores a new or changed connection and returns the stored one. */
	public ProviderConnection speichern(ProviderConnection connection) {
		// merge returns a stored copy, not the passed object; callers must keep using the returned
		// one, which carries the generated id, for later changes such as setting ende.
		return inTransaktion(em -> em.merge(connection));
	}
}
