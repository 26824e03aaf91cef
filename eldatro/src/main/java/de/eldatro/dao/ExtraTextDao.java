/*
 * Loads one stored text by id; an unknown id gives null.
 */
package de.eldatro.dao;

import com.google.inject.Singleton;

import de.eldatro.bo.MeldungLang;

@Singleton
public class ExtraTextDao extends Dao {

	public MeldungLang find(Long id) {
		return mit(em -> em.find(MeldungLang.class, id));
	}
}
