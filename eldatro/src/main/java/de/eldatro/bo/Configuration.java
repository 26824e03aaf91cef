/*
 * A persisted name and value pair; the name is the primary key, so each setting exists once and is
 * read-only here.
 */
package de.eldatro.bo;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/** A system setting: name and value. */
@Entity
public class Configuration implements Serializable {
	@Id
	private String id;
	private String wert;

	public Configuration() {
	}

	public Configuration(String id, String wert) {
		this.id = id;
		this.wert = wert;
	}

	public String getId() { return id; }
	public String getWert() { return wert; }
}
