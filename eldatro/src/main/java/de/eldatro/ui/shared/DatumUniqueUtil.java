/*
 * Packs milliseconds and a counter into one long and gets the milliseconds back: counter 5 at 1000
 * ms gives 1000005, and toDate(1000005) gives 1000 ms.
 */
package de.eldatro.ui.shared;

import java.util.Date;

/** An event's time as a unique, sortable number: milliseconds * 1000 + a counter below 1000. */
public final class DatumUniqueUtil {

	private DatumUniqueUtil() {
	}

	public static long createDatumUnique(int counter, long millis) {
		return millis * 1000 + counter;
	}

	public static Date toDate(long datumUnique) {
		return new Date(datumUnique / 1000);
	}
}
