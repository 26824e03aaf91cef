/*
 * Maps one distinct text together with its kind, so events can reference it by id; IdTextCache
 * looks texts up here by kind and content.
 */
package de.eldatro.bo;

import de.eldatro.bo.idtext.IdTextEnum;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/** One text of the events (module, user, message, long message or stack trace), stored once. */
@Entity
public class MeldungLang implements Serializable {
	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Stored by constant name, so renaming an IdTextEnum constant no longer matches existing rows.
	 */
	@Enumerated(EnumType.STRING)
	private IdTextEnum typ;
	/**
	 * The column is created with the database type text rather than a length-limited string.
	 */
	@Column(columnDefinition = "text")
	private String text;

	public MeldungLang() {
	}

	public MeldungLang(IdTextEnum typ, String text) {
		this.typ = typ;
		this.text = text;
	}

	public Long getId() { return id; }
	public String getText() { return text; }
}
