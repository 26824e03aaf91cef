/*
 * Maps one rich-client request for the request log: action, client host, parameters, duration,
 * user and time. Every field except the generated id is set through setters, so a caller fills the
 * object before storing it.
 */
package de.eldatro.bo;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/** One request of the rich client, for the request log. */
@Entity
public class ServerAction implements Serializable {
	@Id
	@GeneratedValue
	private Long id;
	private String action;
	private String clientHost;
	/**
	 * Limits the column to 2000 characters, so a caller storing longer parameter text must shorten
	 * it first.
	 */
	@Column(length = 2000)
	private String parameters;
	private long timeInMillis;
	private String username;
	private Timestamp zeit;

	public Long getId() { return id; }
	public String getAction() { return action; }
	public void setAction(String action) { this.action = action; }
	public String getClientHost() { return clientHost; }
	public void setClientHost(String clientHost) { this.clientHost = clientHost; }
	public String getParameters() { return parameters; }
	public void setParameters(String parameters) { this.parameters = parameters; }
	public long getTimeInMillis() { return timeInMillis; }
	public void setTimeInMillis(long timeInMillis) { this.timeInMillis = timeInMillis; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public Timestamp getZeit() { return zeit; }
	public void setZeit(Timestamp zeit) { this.zeit = zeit; }
}
