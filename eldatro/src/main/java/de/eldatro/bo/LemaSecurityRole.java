/*
 * Maps a role with one flag per editable area. There are no setters, so a role built with the
 * two-argument constructor keeps every flag false; set flags come only from stored rows.
 */
package de.eldatro.bo;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/** A role: the applications it sees (regular expression on their ids) and what it may edit. */
@Entity
public class LemaSecurityRole implements Serializable {
	@Id
	private String id;
	private String anwendungen;
	private boolean editAnwendungen;
	private boolean editInstanzen;
	private boolean editLabels;
	private boolean editUmgebung;
	private boolean editPermissions;
	private boolean editSystemData;
	private boolean editRules;

	public LemaSecurityRole() {
	}

	/** A role that may only read the given applications. */
	public LemaSecurityRole(String id, String anwendungen) {
		this.id = id;
		this.anwendungen = anwendungen;
	}

	public String getId() { return id; }
	public String getAnwendungen() { return anwendungen; }
	public boolean isEditAnwendungen() { return editAnwendungen; }
	public boolean isEditInstanzen() { return editInstanzen; }
	public boolean isEditLabels() { return editLabels; }
	public boolean isEditUmgebung() { return editUmgebung; }
	public boolean isEditPermissions() { return editPermissions; }
	public boolean isEditSystemData() { return editSystemData; }
	public boolean isEditRules() { return editRules; }
}
