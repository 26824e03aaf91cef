/*
 * An immutable request for one page of an instance's history. The action reads instanzId,
 * ladeModus, datumUnique, limit, offset, an OptionFilter and an optional id.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;
import de.eldatro.ui.shared.OptionFilter;

/** Loads a page of an instance's events before, from or around datumUnique; with option Alle, id is an event to jump to. */
public class HistoryLadenRequest extends RequestContainer {

	/** The pages before or after datumUnique, the ...MitOffset ones skipping offset events; mitte: around it. */
	public enum LadeModus {
		mitte, zurueck, vor, zurueckMitOffset, vorMitOffset;

		/**
		 * True for zurueck and zurueckMitOffset; false for mitte, vor and vorMitOffset.
		 */
		public boolean isIstZurueck() { return name().startsWith("zurueck"); }
		/**
		 * True only for zurueckMitOffset and vorMitOffset.
		 */
		public boolean isIstMitOffset() { return name().endsWith("Offset"); }
	}

	private final int instanzId;
	private final LadeModus ladeModus;
	private final long datumUnique;
	private final int limit;
	private final int offset;
	private final OptionFilter option;
	/**
	 * Boxed, unlike the other numbers, so it may be null.
	 */
	private final Integer id;

	public HistoryLadenRequest(int instanzId, LadeModus ladeModus, long datumUnique, int limit, int offset, OptionFilter option, Integer id) {
		this.instanzId = instanzId;
		this.ladeModus = ladeModus;
		this.datumUnique = datumUnique;
		this.limit = limit;
		this.offset = offset;
		this.option = option;
		this.id = id;
	}

	public int getInstanzId() { return instanzId; }
	public LadeModus getLadeModus() { return ladeModus; }
	public long getDatumUnique() { return datumUnique; }
	public int getLimit() { return limit; }
	public int getOffset() { return offset; }
	public OptionFilter getOption() { return option; }
	public Integer getId() { return id; }
}
