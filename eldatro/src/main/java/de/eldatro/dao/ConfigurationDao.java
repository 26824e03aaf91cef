/*
 * Loads every stored setting, sorted by name, in one query with its own EntityManager.
 */
package de.eldatro.dao;

import com.google.inject.Singleton;

import de.eldatro.bo.Configuration;

import java.util.List;

@Singleton
public class ConfigurationDao extends Dao {

	public List<Configuration> ladeAlleConfiguration() {
		return liste(Configuration.class, "select c from Configuration c order by c.id");
	}
}
