package activeteam.pt.db.materials;

import activeteam.core.IListItem;
import activeteam.local.PTMessages;
import activeteam.pt.core.MaterialType;
import activeteam.pt.html.HtmlWriter;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.toolkit.ATToolkit;

import java.io.BufferedWriter;
import java.io.Serializable;
import java.text.Collator;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Collection of CarpentryMaterial tables by MaterialType, keyed by material code.
 * It can be used as the global material database or as the set of materials
 * used in a particular project.
 */
public class MaterialStore implements Serializable
{
	/**
	 * Not serialized: a store read back from a cache file has null settings until they are
	 * assigned, and writeCsv needs them for profile totals.
	 */
	public transient PTAppLogic settings = null;

	/** Hash table array for carpentry materials. */
	protected Hashtable materialsByType[] = null;

	/**
	 * Cache files written under another value fail to load, and CatalogDatabase.loadCache then
	 * rebuilds from the database.
	 */
	protected static final long serialVersionUID = 201L;

	/**
	 * Creates database for materials.
	 */
	public MaterialStore()
	{
		materialsByType = new Hashtable[MaterialType.values().length];
		
		for (MaterialType type : MaterialType.values())
			materialsByType[type.value()] = new Hashtable(10);
	}

	/**
	 * Creates database for materials.
	 * @param settings - object holding the application settings.
	 */
	public MaterialStore(PTAppLogic settings)
	{
		this();
		this.settings = settings;
	}

	/**
	 * Adds material specification to the database.
	 * @param material - new material entry.
	 */
	public final void add(CarpentryMaterial material)
	{
		// A second material with the same code and category replaces the first. The same code
		// under another category is kept separately.
		materialsByType[material._category.value()].put(material._code, material);
	}


	/**
	 * Finds material by using its code.
	 * @param code - material code.
	 * @return the corresponding material or NULL if none found.
	 */
	public final CarpentryMaterial find(String code)
	{
		// Types are searched in declaration order and the first match wins. A null code throws
		// NullPointerException from Hashtable.get.
		Object mat = null;

		for (MaterialType type : MaterialType.values())
			if ((mat = materialsByType[type.value()].get(code)) != null)
				return (CarpentryMaterial)mat;

		return null;
	}

	/**
	 * Provides read access to raw hash tables.
	 * @param t - type of materials to get.
	 * @return internal hash table.
	 */
	public final Hashtable tableFor(int t)
	{
		// This is the live table, not a copy, so changes to it change the store.
		return materialsByType[t];
	}

	/**
	 * Prepares list of displayable keys in sorted order.
	 * @param t - type of materials to include.
	 * @param opt - 0 to list serial numbers, any other value to list descriptions.
	 * @return sorted list of keys, followed by the "any" selection.
	 */
	public final List sortedKeys(MaterialType t, int opt)
	{
		// Serials or descriptions are deduplicated as Hashtable keys, so a null one throws
		// NullPointerException. They are sorted in natural, case-sensitive String order, and
		// IListItem.SelectionAny is always last, even for an empty type.
		Hashtable h = new Hashtable(10);
		List list;
		Enumeration enumeration = materialsByType[t.value()].keys();
		Object key = null;

		while (enumeration.hasMoreElements())
			if ((key = enumeration.nextElement()) == null)
				break;
			else
			{
				CarpentryMaterial mat = (CarpentryMaterial)materialsByType[t.value()].get(key);
				if (opt == 0)
					h.put(mat._serial, mat._serial);
				else
					h.put(mat._description, mat._description);
			}

		list = Collections.list(h.keys());
		Collections.sort(list);	
		list.add(IListItem.SelectionAny);

		return list;
	}

	/**
	 * Sorts materials by their code names.
	 * @param t - type of materials to sort.
	 * @return array containing references to each material in table, but sorted by its code entry.
	 */
	public final CarpentryMaterial[] sortedMaterials(MaterialType t)
	{
		// Sorted with the default-locale Collator, unlike sortedKeys. The array has exactly one
		// slot per material.
		CarpentryMaterial m[] = new CarpentryMaterial[materialsByType[t.value()].size()];
		Enumeration enumeration = materialsByType[t.value()].keys();
		LinkedList list = new LinkedList();
		Object key = null;
		int cnt = 0;

		// Collect keys to sort them.
		while (enumeration.hasMoreElements())
		{
			key = enumeration.nextElement();
			list.addLast(key);
			if (key == null)
				break;
		}

		Collections.sort(list, Collator.getInstance());

		// Retrieve materials in sorted order.
		for (Object _key : list)
		{
			m[cnt++] = (CarpentryMaterial)materialsByType[t.value()].get(_key);
		}

		return m;
	}

	/**
	 * Merges usage statistics from one material database into another.
	 * The latter gets the used pieces from the former added to itself.
	 * @param mat - material database to get pieces from.
	 */
	public final void mergeUsage(MaterialStore mat)
	{
		CarpentryMaterial uMat;

		if (mat == null)
			return;

		/* For each material in the raw list */
		for (MaterialType t : MaterialType.values())
		{
			Enumeration e = mat.materialsByType[t.value()].keys();
			Object key = null;

			while (e.hasMoreElements())
				if ((key = e.nextElement()) == null)
					break;
				else if ((uMat = (CarpentryMaterial)mat.materialsByType[t.value()].get(key))._usedPieces != 0) {
					((CarpentryMaterial)materialsByType[t.value()].get(key)).addUsedPieces(uMat._usedPieces);
				}
		}
	}

	/**
	 * Writes material database to an HTML report.
	 * @param report - HTML writer to dump the database to.
	 * @param showUse - set to TRUE if should display number of pieces used, not just
	 * number of pieces needed.
	 * @param detailed - set to TRUE if requested a detailed report, which contains
	 * the piece usage entries.
	 * @param usedOnly - if not NULL in a detailed report, materials with more free pieces
	 * than this value are skipped.
	 */
	public final void writeReport(HtmlWriter report, boolean showUse, boolean detailed, Integer usedOnly)
	{
		/* Write materials into file */
		for (MaterialType t : MaterialType.values())
		{
			Enumeration enumeration = materialsByType[t.value()].keys();
			Hashtable table = materialsByType[t.value()];
			Object key = null;
			CarpentryMaterial mat;
			boolean tableNonempty = !table.isEmpty();

			if (tableNonempty)
			{
				report.writeMaterialTitle(t);
				report.beginTable();
				report.writeMaterialHeader(t, showUse, detailed);
			}

			while (enumeration.hasMoreElements())
				if ((key = enumeration.nextElement()) == null)
					break;
				else
				{
				 // With usedOnly 0, only materials with zero or fewer free pieces are listed.
				 mat = (CarpentryMaterial)table.get(key);
				 // Skip materials whose free pieces exceed the given limit
				 if (detailed && usedOnly != null)
				    if( (mat).getFreePieces() > usedOnly)
				        continue;
				 report.writeMaterialRow(mat, showUse, detailed);
				}

			if (tableNonempty)
				report.endTable();
		}
	}

	/**
	 * Writes material database in .csv format.
	 * @param report - Writer to dump materials into.
	 */
	public final void writeCsv(BufferedWriter report)
	{
		Enumeration enumeration;
		Hashtable table;
		String key = null;
		CarpentryMaterial mat = null;
		double len;

		try
		{
			/* Write materials into file */
			for (MaterialType t : MaterialType.values())
			{
			 enumeration = materialsByType[t.value()].keys();
			 table = materialsByType[t.value()];
			 boolean tableNonempty = !table.isEmpty();

			 if (tableNonempty)
			 {
				 // Start new type of material
				 report.write(new StringBuilder("\n\n")
				     .append(CarpentryMaterial.getTypeName(t)).append("\n").toString());
				 // Header cells: Code, Name, Quantity (unit), bars for profiles, Unit price, Total price
				 report.write(new StringBuilder(
				     String.valueOf(PTMessages.getString("Code"))).append(", ").toString());
				 report.write(new StringBuilder(String.valueOf(PTMessages.getString("Name"))).append(", ").toString());
				 report.write(new StringBuilder(String.valueOf(PTMessages.getString("Quantity"))).append("(")
				     .append(CarpentryMaterial.getUnitName(t)).append(")").append(", ").toString());
				 if (t == MaterialType.Profile || t == MaterialType.LenDependent)
				         report.write(new StringBuilder(String.valueOf(PTMessages.getString(
				             "bars"))).append(", ").toString());
				 report.write(new StringBuilder(String.valueOf(PTMessages.getString("UnitPrice"))).append(", ").toString());
				 report.write(new StringBuilder(String.valueOf(PTMessages.getString("TotalPrice"))).append(", ").toString());
		   }

		   while (enumeration.hasMoreElements())
			   if ((key = (String)enumeration.nextElement()) == null)
				   break;
			   else
			   {
					mat = (CarpentryMaterial)table.get(key);

					/* Material code */
					report.write(new StringBuilder("\n").append(mat._code).append(", ").toString());
					/* Material name, type specific */
					report.write(new StringBuilder(String.valueOf(mat.getName())).append(", ").toString());
					/* Material amount */
					report.write(ATToolkit._mmDoubleFormat.format(mat.getTotalAmount(true)) + ", ");
					/* Profile bar count*/
					if (mat._category == MaterialType.Profile || mat._category == MaterialType.LenDependent)
						report.write(mat._usedPieces + ", ");
					/* Unit price */
					report.write(ATToolkit._moneyDoubleFormat.format(mat._price) + ", ");
	        // Total price: bars by bar length and unit cost for profiles, total value otherwise
	        if (mat._category != MaterialType.Profile && mat._category != MaterialType.LenDependent)
	            len = mat.getTotalValue();
	        else { // Profiles
	            // E.g. a bar length of 6000, 4 pieces and a unit cost of 0.002 give 48. Here the
	            // piece count is _totalNrPieces, not the _usedPieces written as bars.
	            len = settings.carpentrySettings._barLenth
	                * mat._totalNrPieces * mat.getUnitCost();
	         }
					report.write(ATToolkit._moneyDoubleFormat.format(len) + ", ");
			   }
			 }
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	
}
