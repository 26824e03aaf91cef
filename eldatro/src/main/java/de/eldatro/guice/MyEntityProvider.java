/*
 * As a singleton, builds one EntityManagerFactory from the persistence unit and the ServerConfig
 * settings, hands out a new EntityManager per get(), and closes the factory at shutdown.
 */
package de.eldatro.guice;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import de.eldatro.config.ServerConfig;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.hibernate.SessionFactory;
import org.hibernate.ejb.HibernateEntityManagerFactory;

/** Owns the factory of the persistence unit "lema"; each get() is a new EntityManager. */
@Singleton
public class MyEntityProvider implements Provider<EntityManager> {
	private final EntityManagerFactory factory;

	@Inject
	public MyEntityProvider(ServerConfig config) {
		// The properties from ServerConfig override those in the persistence unit's own
		// configuration.
		factory = Persistence.createEntityManagerFactory("lema", config.getProperties());
	}

	@Override
	public EntityManager get() {
		return factory.createEntityManager();
	}

	public SessionFactory getSessionFactory() {
		// Works only while Hibernate is the persistence provider; any other factory type fails the
		// cast.
		return ((HibernateEntityManagerFactory) factory).getSessionFactory();
	}

	public void close() {
		factory.close();
	}
}
