/*
 * Lists, for one instance, the distinct stored texts of one kind, optionally narrowed by a search
 * string, as TextId pairs.
 */
package de.eldatro.dao;

import com.google.inject.Singleton;

import de.eldatro.bo.MeldungLang;
import de.eldatro.ui.shared.OptionFilter;
import de.eldatro.ui.shared.TextId;

import java.util.List;

@Singleton
public class IdTextDao extends Dao {

	/** The texts of the filter's key in the instance's events, containing like when it is given. */
	public List<TextId> getOption(int instanz, OptionFilter filter, String like) {
		// feld() supplies the LogEvent field, so key Meldung joins on e.meldung.
		String jpql = "select distinct m from MeldungLang m, LogEvent e where e.instanz = ?1 and e." + filter.getKey().feld() + " = m.id";
		// The search text is wrapped in %, so "time" matches any text containing it; null or empty
		// drops this condition.
		List<MeldungLang> texte = like == null || like.isEmpty() ? liste(MeldungLang.class, jpql + " order by m.text", instanz)
				: liste(MeldungLang.class, jpql + " and m.text like ?2 order by m.text", instanz, "%" + like + "%");
		// The Long id is narrowed with intValue for TextId.
		return texte.stream().map(m -> new TextId(m.getId().intValue(), m.getText())).toList();
	}
}
