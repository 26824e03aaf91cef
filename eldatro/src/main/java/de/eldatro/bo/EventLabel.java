/*
 * Maps one label per application and event key. A new label starts with status Neu and no ticket
 * id, and only these two can change afterwards.
 */
package de.eldatro.bo;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/** The label of one application's events with the same key, with its processing status and ticket. */
@Entity
public class EventLabel implements Serializable {
	public enum Status { Neu, InArbeit, Erledigt, Ignoriert }

	@Id
	@GeneratedValue
	private Integer id;
	private String anwendung;
	private String eventKey;
	/**
	 * Stored by constant name, so renaming a constant breaks existing rows, while reordering the
	 * constants does not.
	 */
	@Enumerated(EnumType.STRING)
	private Status status = Status.Neu;
	private String jiraId;

	public EventLabel() {
	}

	public EventLabel(String anwendung, String eventKey) {
		this.anwendung = anwendung;
		this.eventKey = eventKey;
	}

	public Integer getId() { return id; }
	public String getAnwendung() { return anwendung; }
	public String getEventKey() { return eventKey; }
	public Status getStatusEnum() { return status; }
	public void setStatus(Status status) { this.status = status; }
	public String getJiraId() { return jiraId; }
	public void setJiraId(String jiraId) { this.jiraId = jiraId; }
}
