package de.eldatro.queue.parser;

import com.google.inject.Singleton;

import de.eldatro.bo.AnwendungInstanz;

import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.spi.LoggingEvent;

/** The received events that are not stored yet. */
@Singleton
public class EventQueue extends LinkedBlockingQueue<EventQueue.Eintrag> {

	/** An event from a log client of the instance. */
	public record Eintrag(AnwendungInstanz instanz, LoggingEvent event) {
	}
}
