/*
 * Loads all sent-mail records, newest first, in one query.
 */
package de.eldatro.dao;

import com.google.inject.Singleton;

import de.eldatro.bo.MailLog;

import java.util.List;

@Singleton
public class MailLogDao extends Dao {

	public List<MailLog> loadAll() {
		return liste(MailLog.class, "select m from MailLog m order by m.zeit desc");
	}
}
