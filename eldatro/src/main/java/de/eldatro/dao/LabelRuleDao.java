/*
 * Loads the label rules in reihenfolge order with the caller's EntityManager, which this class
 * neither opens nor closes.
 */
package de.eldatro.dao;

import com.google.inject.Singleton;

import de.eldatro.bo.LabelRule;

import java.util.List;

import javax.persistence.EntityManager;

@Singleton
public class LabelRuleDao {

	/** The saved rules in their order, managed by the given EntityManager. */
	public List<LabelRule> ladeAlleRegeln(EntityManager em) {
		return em.createQuery("select r from LabelRule r order by r.reihenfolge", LabelRule.class).getResultList();
	}
}
