/*
 * Reads and stores rich-client users and roles, each call with its own EntityManager; find gives
 * null for a username not stored.
 */
package de.eldatro.dao;

import com.google.inject.Singleton;

import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.LemaUserPermission;

import java.util.List;

@Singleton
public class LemaPermissionDao extends Dao {

	public LemaUserPermission find(String username) {
		return mit(em -> em.find(LemaUserPermission.class, username));
	}

	public void create(LemaUserPermission user) {
		// persist only inserts; an already stored username fails, and the open transaction is
		// rolled back when the EntityManager is closed.
		inTransaktion(em -> {
			em.persist(user);
			return user;
		});
	}

	public List<LemaSecurityRole> getAlleLemaSecurityRole() {
		return liste(LemaSecurityRole.class, "select r from LemaSecurityRole r order by r.id");
	}

	public List<LemaUserPermission> getAlleLemaUserPermission() {
		return liste(LemaUserPermission.class, "select u from LemaUserPermission u order by u.username");
	}

	public List<LemaUserPermission> getAlleLemaUserPermissionMitRolle(String roleId) {
		// Matches on the role's id, so users without role never match.
		return liste(LemaUserPermission.class, "select u from LemaUserPermission u where u.role.id = ?1", roleId);
	}
}
