/*
 * Gives subclasses short-lived EntityManagers. mit() runs one function and always closes,
 * inTransaktion() adds begin and commit, and liste() and seite() run JPQL with positional
 * parameters. Nothing is shared between calls, so returned entities are detached.
 */
package de.eldatro.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.List;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;

/** Base of the DAOs: each call works with its own EntityManager and closes it. */
public abstract class Dao {
	/**
	 * Each get() yields a new EntityManager, as bound in BusinessLogicModule.
	 */
	@Inject
	private Provider<EntityManager> provEm;

	protected <R> R mit(Function<EntityManager, R> f) {
		EntityManager em = provEm.get();
		try {
			return f.apply(em);
		} finally {
			schliessen(em);
		}
	}

	/** Rolls back a transaction that a failure left open, then closes the EntityManager (else the close waits for it). */
	public static void schliessen(EntityManager em) {
		if (em.getTransaction().isActive()) {
			em.getTransaction().rollback();
		}
		em.close();
	}

	protected <R> R inTransaktion(Function<EntityManager, R> f) {
		return mit(em -> {
			em.getTransaction().begin();
			// If f throws, commit is skipped and schliessen in mit rolls the transaction back.
			R result = f.apply(em);
			em.getTransaction().commit();
			return result;
		});
	}

	/** The rows of a JPQL query with the parameters ?1, ?2 ... */
	protected <T> List<T> liste(Class<T> typ, String jpql, Object... params) {
		// Integer.MAX_VALUE as the maximum means no practical limit.
		return seite(typ, jpql, 0, Integer.MAX_VALUE, params);
	}

	/** At most max rows from row first on. */
	protected <T> List<T> seite(Class<T> typ, String jpql, int first, int max, Object... params) {
		return mit(em -> {
			TypedQuery<T> query = em.createQuery(jpql, typ).setFirstResult(first).setMaxResults(max);
			for (int i = 0; i < params.length; i++) {
				// Parameters are numbered from 1, so params[0] binds ?1.
				query.setParameter(i + 1, params[i]);
			}
			return query.getResultList();
		});
	}
}
