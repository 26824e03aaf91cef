/*
 * Tests label search, label details and label rules against the running server. setUp sends three
 * events for a new application and waits until each has its own label. Each test then searches,
 * saves or simulates through TestServer.post.
 */
package de.eldatro.labelrule;

import static de.eldatro.TestServer.*;
import static org.junit.Assert.*;

import de.eldatro.bo.*;
import de.eldatro.bo.idtext.IdTextEnum;
import de.eldatro.transfer.container.*;
import de.eldatro.transfer.to.*;
import de.eldatro.ui.shared.*;

import java.net.Socket;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class LabelTest {
	/**
	 * All statuses, so a search using it is not narrowed by status.
	 */
	private static final Set<EventLabel.Status> ALLE = EnumSet.allOf(EventLabel.Status.class);
	/**
	 * A unique application name per test keeps the labels of other tests and earlier runs out of
	 * the searches; suche strips the name from the keys again.
	 */
	private final String anwendung = "Label" + System.nanoTime();
	/**
	 * The events are sent at t + 1 to t + 3, ten seconds in the past, so a search with minDatum t
	 * still finds all three.
	 */
	private final long t = System.currentTimeMillis() - 10000;
	private String admin;
	private int instanz;

	/** Timeout 1 and Timeout 2 (with stack trace) of module m.A, then anders of m.B. */
	@Before
	public void setUp() throws Exception {
		start();
		admin = session("admin", "ADMIN", ".*");
		instanz = instanz(admin, anwendung, 0);
		try (Socket s = sende(anwendung, event(t + 1, "m.A", "Timeout " + anwendung + " 1", null),
				event(t + 2, "m.A", "Timeout " + anwendung + " 2", new RuntimeException()), event(t + 3, "m.B", "anders " + anwendung, null))) {
			// Waits until the search shows three labels, one for each distinct message.
			warte(() -> suche(new LabelFilter(ALLE, 0, null, 0, false, false, false, null, null)).size() == 3);
		}
	}

	private List<String> suche(LabelFilter filter) throws Exception {
		List<EventLabelRow> rows = ((LabelSuchenResponse) post(new LabelSuchenRequest(anwendung, filter), admin)).getRows();
		// Shows each label as its key without the application name, followed by the event count.
		// "Timeout <name> 1" with one event becomes "Timeout  1/1", with two spaces left.
		return rows.stream().map(r -> r.getLabel().getEventKey().replace(anwendung, "") + "/" + r.getAnzahl()).toList();
	}

	@Test
	public void labelSuchenFiltersAndDetailsGiveTheEvents() throws Exception {
		// The expected order puts the label of the newest event, at t + 3, first.
		assertEquals("[anders /1, Timeout  2/1, Timeout  1/1]", suche(new LabelFilter(ALLE, t, null, 0, false, false, false, null, null)).toString());
		// Only the second Timeout event was sent with an exception, so nurMitTrace keeps its label
		// alone.
		assertEquals("[Timeout  2/1]", suche(new LabelFilter(ALLE, 0, "Timeout", 0, false, true, false, null, null)).toString());
		assertEquals("[anders /1]", suche(new LabelFilter(ALLE, 0, null, 1, false, false, false, "m.B", null)).toString());
		// These find nothing: the test environment gives no production label, no label has a
		// ticket, and no event carries the user hans.
		assertEquals("[]", suche(new LabelFilter(ALLE, 0, null, 0, true, false, false, null, null)).toString());
		assertEquals("[]", suche(new LabelFilter(ALLE, 0, null, 0, false, false, true, null, null)).toString());
		assertEquals("[]", suche(new LabelFilter(ALLE, 0, null, 2, false, false, false, null, "hans")).toString());

		EventLabel label = ((LabelSuchenResponse) post(new LabelSuchenRequest(anwendung, new LabelFilter(ALLE, 0, "anders", 0, false, false, false, null,
				null)), admin)).getRows().get(0).getLabel();
		// After it is saved as Erledigt, the anders label drops out of a search for Neu, which
		// still matches the two Timeout labels.
		label.setStatus(EventLabel.Status.Erledigt);
		post(new SaveBoRequest(label), admin);
		assertEquals("[Timeout  2/1, Timeout  1/1]", suche(new LabelFilter(EnumSet.of(EventLabel.Status.Neu), 0, null, 0, false, false, false, null, null))
				.toString());

		LabelDetailsNachladenResponse details = (LabelDetailsNachladenResponse) post(new LabelDetailsNachladenRequest(label.getId()), admin);
		assertEquals("m.B", details.getRows().get(0).getText(IdTextEnum.Modul));
		// The details map the instance id to its environment, here the one named Test.
		assertEquals("Test", details.getUmgebungen().get(instanz).getBeschreibung());
	}

	@Test
	public void rulesAreSimulatedThenSavedAndRelabel() throws Exception {
		List<LabelRule> rules = new ArrayList<>(((LabelRulesLadenRespone) post(new LabelRulesLadenRequest(), admin)).getRules());
		// A regex condition that matches both Timeout messages and gives them one shared key.
		rules.add(new LabelRule(1000, "Meldung ~ ^Timeout " + anwendung, "Timeout " + anwendung));
		LabelRulesSpeichernResponse simuliert = (LabelRulesSpeichernResponse) post(new LabelRulesSpeichernRequest(rules, true, null), admin);
		// The simulation reports both Timeout events as relabeled, and, as the next line checks,
		// stores no rule.
		assertEquals(2, simuliert.getResult().getUpdates().size());
		assertEquals(rules.size() - 1, ((LabelRulesLadenRespone) post(new LabelRulesLadenRequest(), admin)).getRules().size());

		// Saving with the simulation's result puts both Timeout events under one label, so the
		// search shows "Timeout /2".
		post(new LabelRulesSpeichernRequest(rules, false, simuliert.getResult()), admin);
		List<LabelRule> saved = ((LabelRulesLadenRespone) post(new LabelRulesLadenRequest(), admin)).getRules();
		assertTrue(saved.stream().anyMatch(r -> r.getBedingung().equals("Meldung ~ ^Timeout " + anwendung)));
		assertEquals("[anders /1, Timeout /2]", suche(new LabelFilter(ALLE, t, null, 0, false, false, false, null, null)).toString());

		rules.add(new LabelRule(1001, "Meldung = ", "leer"));
		rules.add(new LabelRule(1002, "Meldung ~ (", "kaputt"));
		// A condition with an empty value or an unbalanced regex makes the simulation fail with
		// HTTP 500.
		assertEquals(500, post(new LabelRulesSpeichernRequest(rules, true, null), admin));

		List<LabelRule> zuLang = new ArrayList<>(saved);
		zuLang.add(new LabelRule(1003, "Meldung ~ x", "x".repeat(300)));
		// A key of 300 characters makes the save fail. The query then checks that no session of
		// this database is left idle inside an open transaction.
		assertEquals(500, post(new LabelRulesSpeichernRequest(zuLang, false, null), admin));
		assertEquals(0L, sql("select count(*) from pg_stat_activity where datname = current_database() and state like 'idle in transaction%'"));
	}

	@Test
	public void parseRefusesMalformedConditions() {
		// Each case is its own assertion message: null, a field without an operator, an unknown
		// operator, an unknown field and an invalid regex.
		for (String bedingung : new String[] {null, "Meldung", "Meldung == x", "Unbekannt = x", "Meldung ~ ("}) {
			assertThrows(bedingung, IllegalArgumentException.class, () -> new LabelRule(1, bedingung, "k").parse());
		}
	}
}
