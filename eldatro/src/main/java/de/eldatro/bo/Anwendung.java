/*
 * A persisted application whose only column is its name, which also serves as primary key; JPA
 * uses the empty constructor.
 */
package de.eldatro.bo;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/** A monitored application, known by its name. */
@Entity
public class Anwendung implements Serializable {
	@Id
	private String id;

	public Anwendung() {
	}

	public Anwendung(String id) {
		this.id = id;
	}

	public String getId() { return id; }
}
