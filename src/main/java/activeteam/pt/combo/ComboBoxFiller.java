/*
 * Fills Swing combo boxes with entries that pass compatibility filters. Each method clears the
 * combo, walks a list from the template repository (or a plain string list), and inserts the
 * accepted entries one after another at consecutive indexes. It then applies a selection.
 * `fillBeads` differs from the others: it reads the current selection before clearing, and it lets
 * the project element choose the final bead.
 */
package activeteam.pt.combo;

import activeteam.core.IListItem;
import activeteam.pt.core.GlassType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.TmplType;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.tmpl.core.BeadTmpl;
import activeteam.pt.tmpl.core.GlassTmpl;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.pt.tmpl.core.WndTmpl;
import activeteam.pt.tmpl.loader.TmplRepository;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;

public abstract class ComboBoxFiller
{
	// ------------------------------------------------------------------------
	public static void fillFromStrings(JComboBox combo, List list)
	{
		// Clearing first makes repeated calls replace the contents instead of appending; index_nr
		// counts only inserted items, so each accepted item goes at the end.
		combo.removeAllItems();
		int index_nr = 0;

		Iterator i = list.iterator();
		while (i.hasNext())
		{
			String elem = (String) i.next();
			// Empty strings are skipped, so ["A", "", "B"] yields A at index 0 and B at index 1; a
			// null element would throw on length().
			if (elem.length() != 0)
			{
				combo.insertItemAt(elem, index_nr);
				++index_nr;
			}
		}
	}

	// ------------------------------------------------------------------------
	public static void fillProfiles(final JComboBox combo, final TmplRepository tmpl_logic, final ProfileType category,
		final String family, final String range, final String color, final Object initial_selection)
	{
		combo.removeAllItems();
		int index_nr = 0;

		LinkedList profiles = tmpl_logic.getList(TmplType.Profile);
		Iterator it = profiles.iterator();
		while(it.hasNext()) {
			ProfileTmpl tmpl = (ProfileTmpl)it.next();

			// A profile is listed only when both checks pass: family/range/color and the profile
			// category.
			if(tmpl.isCompatibleWith(family, range, color)
			&& tmpl.isCompatibleWith(category)) {
				combo.insertItemAt(tmpl, index_nr);
				++index_nr;
			}
		}

		// On a non-editable JComboBox, an initial_selection that is not among the inserted items
		// leaves the selection unchanged.
		combo.setSelectedItem(initial_selection);
	}

	// ------------------------------------------------------------------------
	public static void fillWindows(JComboBox combo, TmplRepository tmpl_logic, TmplType category,
		CarpentryPolygon polygon, String family, String range, WndTmpl initial_selection)
	{
		combo.removeAllItems();
		int index_nr = 0;

		LinkedList arches = tmpl_logic.getList(category);
		Iterator it = arches.iterator();
		while(it.hasNext()) {
			WndTmpl tmpl = (WndTmpl)it.next();

			// A window template must match the polygon's grid size, the family and range (with the
			// middle criterion set to any), and the frame type, swing type and opening side from
			// the polygon's frame data.
			if(tmpl.isCompatibleWith(polygon.getGridX(), polygon.getGridY())
			&& tmpl.isCompatibleWith(family, IListItem.SelectionAny, range)
			&& tmpl.isCompatibleWith(polygon._frameData._frameType, polygon._frameData._swingType, polygon._frameData._openTo))
			{
				combo.insertItemAt(tmpl, index_nr);
				++index_nr;
			}
		}

		combo.setSelectedItem(initial_selection);
	}

	// ------------------------------------------------------------------------
	public static void fillGlasses(final JComboBox combo, final TmplRepository tmpl_logic, final GlassType category,
		final String range, final String color, final GlassTmpl initial_selection)
	{
		combo.removeAllItems();
		int index_nr = 0;

		LinkedList glasses = tmpl_logic.getList(TmplType.Glass);
		Iterator it = glasses.iterator();
		while(it.hasNext()) {
			GlassTmpl tmpl = (GlassTmpl)it.next();

			// Range and color are matched with the middle criterion set to any, and the glass
			// category must also match.
			if(tmpl.isCompatibleWith(range, IListItem.SelectionAny, color)
			&& tmpl.isCompatibleWith(category)) {
				combo.insertItemAt(tmpl, index_nr);
				++index_nr;
			}
		}

		combo.setSelectedItem(initial_selection);
	}

	// ------------------------------------------------------------------------
	public static void fillBeads(JComboBox combo, CarpentryPrjElem prj_elem, BeadTmpl initial_selection, GlassTmpl new_glass, ProfileTmpl new_profile)
	{
		// The current selection must be read here, before removeAllItems below discards it.
		if(initial_selection == null)
			initial_selection = (BeadTmpl)combo.getSelectedItem();

		// new glass / profile templates override the element's current ranges
		String glass_type = (new_glass != null ? new_glass._range : prj_elem._glassRange);
		String profile_type = (new_profile != null ? new_profile._range : prj_elem._frameProfile._range);

		combo.removeAllItems();
		int index_nr = 0;

		LinkedList beads = prj_elem._tmplLogic.getList(TmplType.Bead);
		Iterator it = beads.iterator();
		while(it.hasNext()) {
			BeadTmpl tmpl = (BeadTmpl)it.next();

			// Beads are filtered by the glass range, the profile range and the element's colour.
			if(tmpl.isCompatibleWith(glass_type, profile_type, prj_elem._color)) {
				combo.insertItemAt(tmpl, index_nr);
				++index_nr;
			}
		}

		// Selection is cleared first, so an empty list ends with nothing selected; findBeadTmpl is
		// consulted only when at least one bead was inserted.
		combo.setSelectedItem(null);

		if(combo.getItemCount() != 0)
			combo.setSelectedItem(prj_elem.findBeadTmpl(initial_selection, new_glass, new_profile, true));
	}
}
