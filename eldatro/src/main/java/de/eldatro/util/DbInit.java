/*
 * Builds the Hibernate configuration for the persistence unit "lema" from the server's properties
 * and runs an hbm2ddl schema update against the database. Failure is reported as false rather than
 * thrown.
 */
package de.eldatro.util;

import de.eldatro.config.ServerConfig;

import org.apache.log4j.Logger;
import org.hibernate.ejb.Ejb3Configuration;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;

public final class DbInit {
	private static final Logger log = Logger.getLogger(DbInit.class);

	private DbInit() {
	}

	/** Connects to the database and creates the missing tables; false when that fails. */
	public static boolean dbInit() {
		try {
			SchemaUpdate update = new SchemaUpdate(new Ejb3Configuration().configure("lema", new ServerConfig().getProperties()).getHibernateConfiguration());
			// With execute(false, true) no script is printed and the changes are applied.
			// SchemaUpdate collects its errors instead of throwing them, so the list is checked
			// afterwards.
			update.execute(false, true);
			if (update.getExceptions().isEmpty()) {
				return true;
			}
			log.error("Datenbank nicht bereit: " + update.getExceptions());
		} catch (RuntimeException e) {
			log.error("Datenbank nicht bereit", e);
		}
		return false;
	}
}
