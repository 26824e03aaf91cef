/*
 * Lists all application instances the caller's role may see, each with an optional event count,
 * last event and number of connected clients. The client identities are snapshotted once in the
 * constructor, and run filters, enriches and sorts the instances against that snapshot.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;

import de.eldatro.appender.Identifikation;
import de.eldatro.bo.AnwendungInstanz;
import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.dao.ApplicationDao;
import de.eldatro.dao.LogEventDao;
import de.eldatro.net.ClientReaderConnectionTask;
import de.eldatro.thread.ClientConnectionThreadPool;
import de.eldatro.transfer.container.AlleInstanzenLadenRequest;
import de.eldatro.transfer.container.AlleInstanzenLadenResponse;
import de.eldatro.transfer.to.InstanzRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class AlleInstanzenLadenAction extends Action<AlleInstanzenLadenRequest, AlleInstanzenLadenResponse> {

	private final ApplicationDao dao;
	private final LogEventDao logEventDao;
	private final List<Identifikation> connected;

	@Inject
	public AlleInstanzenLadenAction(ApplicationDao dao, LogEventDao logEventDao, ClientConnectionThreadPool pool) {
		this.dao = dao;
		this.logEventDao = logEventDao;
		// The connected list reflects the pool's tasks at construction time only; run never
		// refreshes it.
		final ClientReaderConnectionTask[] copyTasks = pool.copyTasks();

		connected = new ArrayList<Identifikation>(copyTasks.length);
		for (ClientReaderConnectionTask clientReaderConnectionTask : copyTasks) {
			connected.add(clientReaderConnectionTask.getIdentifikation());
		}
	}

	@Override
	public AlleInstanzenLadenResponse run(AlleInstanzenLadenRequest req, LemaSecurityRole permission) throws Exception {

		List<AnwendungInstanz> instanzen = dao.getAlleInstanzen();
		// Counts are queried only when the request asks for them; otherwise the empty map makes
		// every row fall back to count 0 and no last event.
		TreeMap<Integer, LogEventDao.Aggregation> ladeCounts = req.isLadeCounts() ? logEventDao.getCountsEventsGroupByInstanz() : new TreeMap<Integer, LogEventDao.Aggregation>();

		ArrayList<InstanzRow> back = new ArrayList<InstanzRow>();
		// The role's application string is used as a regex and must match the whole application
		// id, since matches() is used rather than find().
		final Pattern pattern = Pattern.compile(permission.getAnwendungen());
		for (AnwendungInstanz instanz : instanzen) {
			if (pattern.matcher(instanz.getAnwendung().getId()).matches()) {
				LogEventDao.Aggregation aggregation = ladeCounts.get(instanz.getId());
				// Instances with no aggregated events get a zero count and a null last event
				// instead of being skipped.
				if (aggregation == null) {
					aggregation = new LogEventDao.Aggregation(0, null);
				}
				back.add(new InstanzRow(instanz, aggregation.getAnzahl(), aggregation.getLastEvent(), istConnected(instanz)));

			}
		}
		// Ordering comes from InstanzRow's own compareTo.
		Collections.sort(back);
		return new AlleInstanzenLadenResponse(back);

	}

	/**
	 * Returns how many snapshotted clients share both the application id and the environment id of
	 * the instance, so 0 means none and 2 means two clients.
	 */
	private int istConnected(AnwendungInstanz instanz) {
		int found = 0;
		for (Identifikation ident : connected) {
			if (ident.getAnwendung().equals(instanz.getAnwendung().getId()) && ident.getUmgebung() == instanz.getUmgebung().getId()) {
				found++;
			}
		}
		return found;
	}

}
