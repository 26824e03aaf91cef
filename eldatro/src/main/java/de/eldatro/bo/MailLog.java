/*
 * A persisted record of one sent mail with time, recipient and subject; it has only getters, so
 * its values come from stored rows.
 */
package de.eldatro.bo;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/** A sent mail: when, to whom, about what. */
@Entity
public class MailLog implements Serializable {
	@Id
	@GeneratedValue
	private Long id;
	private Timestamp zeit;
	private String mailAn;
	private String betreff;

	public Long getId() { return id; }
	public Timestamp getZeit() { return zeit; }
	public String getMailAn() { return mailAn; }
	public String getBetreff() { return betreff; }
}
