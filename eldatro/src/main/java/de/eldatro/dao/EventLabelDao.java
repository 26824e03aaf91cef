/*
 * Loads every stored event label, unsorted, in one query.
 */
package de.eldatro.dao;

import com.google.inject.Singleton;

import de.eldatro.bo.EventLabel;

import java.util.List;

@Singleton
public class EventLabelDao extends Dao {

	public List<EventLabel> ladeAlle() {
		return liste(EventLabel.class, "select l from EventLabel l");
	}
}
