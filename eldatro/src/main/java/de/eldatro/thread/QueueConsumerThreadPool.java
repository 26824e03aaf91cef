/*
 * Stores received events one at a time on a single thread that the constructor starts. Each entry
 * taken from the EventQueue becomes a LogEvent whose texts are replaced by ids from IdTextCache.
 * The event is then persisted and labelled by LabelCache, all in one transaction per event. A
 * failing event is logged and the next one is taken; shutdown interrupts the thread, which ends
 * the take loop.
 */
package de.eldatro.thread;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import de.eldatro.bo.LogEvent;
import de.eldatro.bo.idtext.IdTextCache;
import de.eldatro.bo.idtext.IdTextEnum;
import de.eldatro.dao.Dao;
import de.eldatro.labelrule.LabelCache;
import de.eldatro.queue.parser.EventQueue;
import de.eldatro.ui.shared.DatumUniqueUtil;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/** Takes the received events from the queue, stores them and labels them; starts when it is created. */
@Singleton
public class QueueConsumerThreadPool {
	private static final Logger log = Logger.getLogger(QueueConsumerThreadPool.class);
	/**
	 * The longest message kept as Meldung; a longer one is cut to this length and also stored
	 * whole as MeldungLang.
	 */
	private static final int MELDUNG_MAX = 255;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final EventQueue queue;
	private final Provider<EntityManager> provEm;
	private final IdTextCache texte;
	private final LabelCache labels;
	/**
	 * Only the consumer thread touches it, so it needs no lock.
	 */
	private int counter;

	@Inject
	public QueueConsumerThreadPool(EventQueue queue, Provider<EntityManager> provEm, IdTextCache texte, LabelCache labels) {
		this.queue = queue;
		this.provEm = provEm;
		this.texte = texte;
		this.labels = labels;
		executor.execute(this::consume);
	}

	private void consume() {
		try {
			while (true) {
				speichern(queue.take());
			}
		} catch (InterruptedException e) {
			log.info("Verarbeitung der Events beendet.");
		}
	}

	private void speichern(EventQueue.Eintrag eintrag) {
		LoggingEvent in = eintrag.event();
		EntityManager em = provEm.get();
		try {
			em.getTransaction().begin();
			// Cycles from 0 to 999, since after 999 comes (999+1)%1000 = 0. It is passed, together
			// with the event's timestamp, to build datumUnique.
			counter = (counter + 1) % 1000;
			LogEvent event = new LogEvent(DatumUniqueUtil.createDatumUnique(counter, in.getTimeStamp()), eintrag.instanz(), in.getLevel().toString());
			// A null rendered message becomes an empty string, as does a missing user in the MDC.
			String meldung = Objects.toString(in.getRenderedMessage(), "");
			text(event, IdTextEnum.Modul, in.getLoggerName(), em);
			text(event, IdTextEnum.User, Objects.toString(in.getMDC("user"), ""), em);
			// A 300-character message gives Meldung with its first 255 characters and MeldungLang
			// with all 300.
			text(event, IdTextEnum.Meldung, meldung.length() > MELDUNG_MAX ? meldung.substring(0, MELDUNG_MAX) : meldung, em);
			if (meldung.length() > MELDUNG_MAX) {
				text(event, IdTextEnum.MeldungLang, meldung, em);
			}
			if (in.getThrowableStrRep() != null) {
				text(event, IdTextEnum.ExceptionStacktrace, String.join("\n", in.getThrowableStrRep()), em);
			}
			em.persist(event);
			// Runs in the same transaction, so a label created here is committed together with the
			// event.
			labels.add(event, eintrag.instanz().getAnwendung().getId(), em);
			em.getTransaction().commit();
		} catch (RuntimeException e) {
			log.error("Event nicht gespeichert", e);
		} finally {
			Dao.schliessen(em);
		}
	}

	private void text(LogEvent event, IdTextEnum key, String text, EntityManager em) {
		event.setTextId(key, texte.create(key, text, em));
	}

	public void shutdown() {
		executor.shutdownNow();
	}
}
