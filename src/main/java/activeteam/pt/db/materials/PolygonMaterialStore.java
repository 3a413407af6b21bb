package activeteam.pt.db.materials;

import activeteam.pt.core.FrameType;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.drawing.core.BasicCarpentryBar;
import activeteam.pt.drawing.core.CarpentryBar;
import activeteam.pt.drawing.core.CarpentryLine;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.html.CutListWriter;
import activeteam.pt.prj.core.BasicBar;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.prj.core.MaterialsPiece;
import activeteam.pt.prj.report.BarOptimizer;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.pt.tmpl.core.WndTmpl;
import activeteam.pt.tmpl.loader.TmplRepository;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class extends the {@link MaterialStore} to collect the materials needed by
 * polygons, bars and templates, to summarize their cost and to write the cutting
 * and glass lists.
 */
public final class PolygonMaterialStore extends MaterialStore
{
	/**	Reference to global material storage. */
	private MaterialStore sourceStore = null;

	private static final long serialVersionUID = 42L;

	/**
	 * Empty constructor used for serialization.
	 */
	public PolygonMaterialStore() {
		super();
	}
	
	/**
	 * Creates polygon material storage.
	 * @param settings - program settings.
	 * @param source - reference to global material storage.
	 */
	public PolygonMaterialStore(PTAppLogic settings, MaterialStore source) {
		super(settings);
		// Every material code seen for the first time is looked up in this store by addPiece, so a
		// store that receives pieces needs this reference.
		sourceStore = source;
	}

	/**
	 * Assigns location to the materials and adds them to the database.
	 * @param list - materials to assign the location to.
	 * @param location - location to assign.
	 */
	public final void assignLocation(LinkedList list, String location)
	{
			// Only the first piece of each material is used, so each material must hold at least
			// one. That piece object itself gets the new location.
			for (Object o : list)
			{
				CarpentryMaterial mat = (CarpentryMaterial)o;
				MaterialsPiece uMat = (MaterialsPiece)mat._piecesList.getFirst();
				uMat._location = location;
				addPiece(mat, uMat);
			}
	}

	/**
	 * Adds profile entry to the database.
	 * @param bar - bar to scan. Its template should previously be set.
	 * @param location - piece position location to be set in the database entry.
	 */
	public final void addBarPiece(BasicCarpentryBar bar, String location)
	{
		MaterialsPiece barPiece = new MaterialsPiece();
		// The cut length is the bar's longest side. The median length is the truncated average of
		// inner and outer lengths, e.g. inner 960 and outer 1003 give 981.
		barPiece._length = (int)bar.getMaxLength();
		barPiece.setMedianLength((int) ((bar.getInnerLength() + bar.getOuterLength()) / 2.0));

		barPiece._angle1 = bar.getStartAngle();
		barPiece._angle2 = bar.getEndAngle();

		addBarPieces(bar, barPiece, location);
	}

	/**
	 * Adds profile entries to the database. 
	 * 
	 * @param lines - list of MaterialsPiece items of combined length per profile.
	 * @param location - piece position location.
	 * @param templates - template set to look for the corresponding carpentry material template.
	 */
	public final void addLinePieces(LinkedList lines, String location, TmplRepository templates)
	{
		for (Object o : lines)
		{
			MaterialsPiece line = (MaterialsPiece)o;
			// The profile template is found by the piece name. The combined length goes through
			// addBarPieces as one bar, so profile corrections apply once to the whole sum.
			ProfileTmpl barTmpl = (templates.findProfile(line._name));

			CarpentryLine carpLine = new CarpentryLine(line._length);
			carpLine._barTmpl = barTmpl;
			addBarPieces(carpLine, line, location);
		}
	}

	/**
	 * Scans the bead attached to the edges of the polygon and adds the materials to their database.
	 * @param poly - polygon with bead to be scanned.
	 */
	public final void addBeadMaterials (CarpentryPolygon poly)
	{
		if (poly._data._beadTmpl == null)
			return;
		MaterialsPiece beadPiece = null;
		CarpentryPolygon innerPolygon = null;

		try {
			// The negative offset shrinks the polygon by the bead width, so bead lengths are taken
			// from the bars of the inner polygon.
			innerPolygon = poly.createOffsetPolygon(-ProfileTmpl.getWidth(poly._data._beadTmpl, FrameType.BeadFrame, ProfileType.Bead), false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Metal beads get different cut styles at the ends of the horizontal bars
		if (settings.carpentrySettings.isMetalMaterial()) {
			innerPolygon._southBar._point1._cutStyle = 3;
			innerPolygon._southBar._point2._cutStyle = 2;
			innerPolygon._northBar._point1._cutStyle = 3;
			innerPolygon._northBar._point2._cutStyle = 2;
		}

		// Every piece added below is located as "<element name>: <position description>".
		String preString = new StringBuilder(String.valueOf(poly._prjElem.getName())).append(": ").toString();

		// Each bead material is added once per bar of the inner polygon, so count-based materials
		// are multiplied by the number of bars.
		for (CarpentryBar profile : (LinkedList<CarpentryBar>) innerPolygon._barList)
		{

			for (Object o : poly._data._beadTmpl._materials)
			{
				CarpentryMaterial mat = (CarpentryMaterial)o;

				// Profile and Glass materials are not counted for beads. Length-dependent pieces
				// take the bar's longest side and angles, and perimeter-dependent pieces take its
				// inner length.
				switch (mat._category) {
				case Profile:
				case Glass:
					continue;
				case LenDependent:
					beadPiece = new MaterialsPiece((int)profile.getMaxLength(), 0, 0, new StringBuilder(
							String.valueOf(preString)).append(poly._posDescr)
							.toString());
					beadPiece._angle1 = profile.getStartAngle();
					beadPiece._angle2 = profile.getEndAngle();
					break;
				case PerimeterDependent:
					beadPiece = new MaterialsPiece((int)profile.getInnerLength(), 0, 0, new StringBuilder(
							String.valueOf(preString)).append(poly._posDescr)
							.toString());
					break;
				default:
					beadPiece = new MaterialsPiece(0, 0, mat._totalNrPieces, new StringBuilder(
							String.valueOf(preString)).append(poly._posDescr)
							.toString());
					break;
				}

				// A true filter condition excludes the material. The piece is built first and then
				// dropped.
				if (mat._filter.checkCondition(poly, null)) {
					System.out.println("Skip " + mat.toString());
					continue;
				}
				addPiece(mat, beadPiece);
			}
		}
	}

	/**
	 * Scans the materials of the glass template attached to the polygon and adds them to the database.
	 * @param poly - polygon with glass to be scanned
	 */
	public final void addGlassMaterials (CarpentryPolygon poly)
	{
		if (poly._data._glassTmpl == null)
			return;
		MaterialsPiece glassPiece = null;
		CarpentryPolygon innerPolygon = null;

		try {
			// The offset is half the glass correction, e.g. a correction of 6 gives 3.0.
			innerPolygon = poly.createOffsetPolygon(settings.carpentrySettings._glassCorrection / 2.0F, false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		String preString = new StringBuilder(String.valueOf(poly._prjElem.getName())).append(": ").toString();

		for (Object o : poly._data._glassTmpl._materials)
		{
			CarpentryMaterial mat = (CarpentryMaterial)o;

			// A glass template contributes only Glass materials and count-based materials.
			switch (mat._category) {
			case Profile:
			case LenDependent:
			case PerimeterDependent:
				continue;
			case Glass:
			{
				// The size is taken for each Glass material, so every glass material in the
				// template gets its own piece.
				Dimension size = innerPolygon.getSize(false);
				glassPiece = new MaterialsPiece( size.width, size.height, 0, new StringBuilder(
						String.valueOf(preString)).append(poly._posDescr)
						.toString() );
				break;
			}
			default:
				glassPiece = new MaterialsPiece(0, 0, mat._totalNrPieces, new StringBuilder(
						String.valueOf(preString)).append(poly._posDescr)
						.toString());
				break;
			}

			if (mat._filter.checkCondition(poly, null)) {
				System.out.println("Skip " + mat.toString());
				continue;
			}
			addPiece(mat, glassPiece);
		}

	}

	/**
	 * Scans the materials included in the template attached to the polygon.
	 * @param poly - polygon to be scanned;
	 * @param templ - template to be scanned;
	 * @param location - location.
	 */
	public final void addTemplateMaterials (CarpentryPolygon poly, WndTmpl templ, String location )
	{
		// A null template adds nothing.
		if (templ == null)
			return;

		for (Object o : templ._materials)
		{
			CarpentryMaterial mat = (CarpentryMaterial)o;
			MaterialsPiece uMat = null;

			switch (mat._category) {
			case LenDependent:
				// Length-dependent materials take the polygon's grid Y value as their length. No
				// filter is checked here.
				uMat = new MaterialsPiece(poly.getGridY(), 0, 0, location );
				break;
			default:
				uMat = new MaterialsPiece(0, 0, mat._totalNrPieces, location );
				break;
			}

			addPiece(mat, uMat);
		}
	}

	/**
	 * Scans the materials included in the net (insect screen) attached to the polygon.
	 * @param poly - polygon to be scanned.
	 */
	public final void addNetMaterials (CarpentryPolygon poly)
	{
		if (poly._data._netTmpl == null)
			return;

		MaterialsPiece netPiece = null;
		CarpentryPolygon leafPolygon = null;

		try {
			// The net is measured on the parent polygon, not on poly, offset by half the net
			// correction.
			leafPolygon = poly._parentPoly.createOffsetPolygon(settings.carpentrySettings._netProfileCorrection / 2.0F, false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		String preString = new StringBuilder(String.valueOf(poly._prjElem.getName())).append(": ").toString();

		for (Object o : poly._data._netTmpl._materials)
		{
			CarpentryMaterial mat = (CarpentryMaterial)o;

			switch (mat._category) {
			case Profile:
			case LenDependent:
			case PerimeterDependent:
				// One piece per bar of the leaf polygon
				for (CarpentryBar leaf : (LinkedList<CarpentryBar>) leafPolygon._barList)
				{
					netPiece = new MaterialsPiece( (int)leaf.getMaxLength(), 0, 0, new StringBuilder(
							String.valueOf(preString)).append(poly._posDescr)
							.toString());
					addPiece(mat, netPiece);
				}
				// The pieces were already added inside the loop, so the shared addPiece below is
				// skipped.
				continue;
			case Glass:
				// Unlike glass, this size is taken with getSize(true). Net materials are never
				// filtered.
				Dimension glassSize = leafPolygon.getSize(true);
				netPiece = new MaterialsPiece(glassSize.width, glassSize.height, 0, new StringBuilder(
						String.valueOf(preString)).append(poly._posDescr)
						.toString());
				break;
			default:
				netPiece = new MaterialsPiece(0, 0, mat._totalNrPieces, new StringBuilder(
						String.valueOf(preString)).append(poly._posDescr)
						.toString());
				break;
			}

			addPiece(mat, netPiece);
		}
	}

	/*
	 * Scans this database and summarizes the total cost by checking both piece cost and bar total counts.
	 * @return the overall cost of these materials as shown in the database;
	 * @param wastePercent - value of the percentage to be added to the direct cost value as waste amount.
	 * @param cuttingPrecision - precision to be used for the bar optimization, converted by
	 * {@link BarOptimizer#getTolerance}
	 */
	public final double totalCost( int wastePercent, int cuttingPrecision )
	{
		double len = 0, total = 0;

		// Profile and LenDependent materials are priced from the bar optimization.
		// PerimeterDependent materials count their total length as used. All others count their
		// pieces.
		for (MaterialType t : MaterialType.values())
		{
			Enumeration enumeration = materialsByType[t.value()].keys();
			Hashtable h = materialsByType[t.value()];
			Object key = null;
			CarpentryMaterial mat;
			int uCount = 0; // Pieces used
			double typeTotal = 0;

			while (enumeration.hasMoreElements())
				if ((key = (String)enumeration.nextElement()) == null)
					break;
				else
				{
					mat = (CarpentryMaterial)h.get(key);

					/* Material Totals: prices */
					if (t == MaterialType.Profile || t == MaterialType.LenDependent)
					{
						// Optimize cutting
						int barSize = settings.carpentrySettings._barLenth;
						BarOptimizer optimizer = new BarOptimizer(mat._piecesList, null,
								barSize, BarOptimizer.getTolerance(cuttingPrecision));
						optimizer.optimize(settings.carpentrySettings._barCutLoss);
						uCount = optimizer.passCount;
						// This overwrites the stored piece count with the number of stock bars, so
						// totalCost changes the materials it prices.
						mat._totalNrPieces = uCount;
						// A waste value of exactly 100 prices whole bars instead, e.g. 3 bars of
						// 6000 at unit cost 0.002 give 36.0. Otherwise 10 percent on a value of
						// 200 gives 220.0.
						if (wastePercent == 100)
							len = uCount * barSize * mat.getUnitCost();
						else
							len =  ( wastePercent + 100 ) * mat.getTotalValue() / 100.0;
					} else if (t == MaterialType.PerimeterDependent){
						uCount = mat._totalLength;
						len = mat.getTotalValue();
					} else { // For piece-length materials length value is not used
						uCount = mat._totalNrPieces;
						len = mat.getTotalValue();
					}

					mat.setUsedPieces( uCount );
					typeTotal += len;
				}

			total += typeTotal;
		}

		return total;
	}

	/**
	 * Scans the carpentry materials and writes the profile lists into the writer.
	 *
	 * @param info - sink of the report.
	 * @param optimize - set to TRUE to request optimization service;
	 * @param precision - if the optimization is requested, the precision converted by {@link BarOptimizer#getTolerance}
	 * @param recut - list of bars from previous reports to use; used only if optimize is set to TRUE
	 */
	public final void writeCutList(CutListWriter info, boolean optimize, int precision, LinkedList recut)
	{
		boolean tableNonempty;
		// Cut lists are written only for profile and length-dependent materials.
		MaterialType[] mTypes = {MaterialType.Profile, MaterialType.LenDependent};
		for (MaterialType t : mTypes)
		{
			Enumeration enumeration = materialsByType[t.value()].keys();
			String key = null;
			CarpentryMaterial mat;
			Hashtable table = materialsByType[t.value()];

			tableNonempty = !table.isEmpty();

			// A type gets a title only if it holds at least one material.
			if (tableNonempty)
				info.writeMaterialTitle(t);

			while (enumeration.hasMoreElements())
				if ((key = (String)enumeration.nextElement()) == null)
					break;
				else
				{
					// Preparations
					mat = (CarpentryMaterial)table.get(key);
					
					if (optimize == false)
					{
						info.writeMaterialHeader(mat, false);

						// Dump entire list, grouping pieces of equal length
						String seporator = "; ", newBar = "mm";

						// Grouping removes entries from a copy, so the material's own piece list
						// stays intact. Lengths 1200, 800, 1200 print as 1200 x2 and then 800 x1,
						// in order of first appearance.
						LinkedList barList = new LinkedList(mat._piecesList);
						while(!barList.isEmpty()) {
							// This counts the pieces of equal length, not millimetres.
							int len = 1;
							BasicBar uMat = (BasicBar) barList.removeFirst();
							Iterator iterator = barList.iterator();
							while (iterator.hasNext()) {
								BasicBar piece = (BasicBar)iterator.next();
								if (piece._length == uMat._length) {
									iterator.remove();
									len++;
								}
							}
							// The separator follows every group except the last.
							info.writeSize(uMat._length, len, (!barList.isEmpty() ? newBar + seporator : newBar));
						}
					} else {
					
						// recut is iterated, so it must not be null when optimizing. Only entries
						// whose code matches this material are passed on.
						LinkedList matList = barsWithCode(
								recut,
								key);
	
						BarOptimizer optimizer = new BarOptimizer(mat._piecesList, matList,
								settings.carpentrySettings._barLenth, BarOptimizer.getTolerance(precision));
						optimizer.optimize(settings.carpentrySettings._barCutLoss);
						info.writeMaterialCuts(mat, optimizer.solutions);
					}
			   }
		}
	}

	/**
	 * Scans the carpentry materials and writes the glass lists into the writer.
	 *
	 * @param info - sink of the report.
	 */
	public final void writeGlassList(CutListWriter info)
	{
		// Hashtable enumeration order is unspecified, so the glass list is not sorted. The same
		// holds for the cut lists.
		Enumeration enumeration = materialsByType[MaterialType.Glass.value()].keys();
		Object key;

		while (enumeration.hasMoreElements() && (key = enumeration.nextElement()) != null)
		{
			info.writeMaterialPieces((CarpentryMaterial) materialsByType[MaterialType.Glass.value()].get(key));
		}
	}

	/**
	 * Reduces materials list to the first pieces of the materials with the given code.
	 * @param bars - materials list to take the pieces from;
	 * @param key - code to find materials by.
	 * @return bars filtered by key.
	 */
	private static LinkedList barsWithCode(
			LinkedList bars, String key)
	{
		LinkedList list = new LinkedList();

		for (Object o : bars)
		{
			CarpentryMaterial mat = (CarpentryMaterial)o;
			// A null key would throw here, and a null _code never matches. Only the first piece of
			// each matching material is taken.
			if (key.equals(mat._code))
				list.add((BasicBar)mat._piecesList.getFirst());
		}
		return list;
	}

	/**
	 * Adds material to the database.
	 * @param mat - material template to add;
	 * @param piece - material piece record. If it is NULL, merges the given material into
	 * the already existing; Otherwise it adds the piece to the corresponding material record.
	 */
	private void addPiece(CarpentryMaterial mat, MaterialsPiece piece)
	{
		// Records are kept per category under their code, so one code in two categories makes two
		// separate records.
		Hashtable table = materialsByType[mat._category.value()];
		CarpentryMaterial pMat = (CarpentryMaterial) table.get(mat._code);
		if (pMat == null)
		{
			// A new record is built from the global store's entry for the code. The incoming
			// material supplies only the code, the category, and merged data.
			pMat = sourceStore.find(mat._code);
			pMat = new CarpentryMaterial(pMat);
			// Add a copy of the source material to the database
			table.put(mat._code, pMat);
		}
		if (piece == null)
			pMat.mergeFrom(mat);
		else
			pMat.addPiece(piece);
	}

	/**
	 * Adds bar template materials to the database.
	 * @param bar - bar to be scanned;
	 * @param barPiece - piece describing the bar's lengths and angles;
	 * @param location - piece's location.
	 */
	private void addBarPieces (BasicCarpentryBar bar, MaterialsPiece barPiece, String location)
	{
		MaterialsPiece uMat = null;
		// bCorrect carries over from the Profile case to later LenDependent materials of the same
		// template. A length-dependent material listed before any profile therefore sees 0.
		int bCorrect = 0;

		for (Object o : bar._barTmpl._materials)
		{
			CarpentryMaterial mat = (CarpentryMaterial)o;
			switch (mat._category) {
			case Profile:
			{
				int loss = 0;
				// Pasted profiles get twice the paste loss added, and movable profiles are
				// shortened by the mullion correction. For example, 1000 with paste loss 3 and
				// correction 5 gives 1011.
				if( bar._barTmpl.isPastedProfile() )
					loss = 2 * settings.carpentrySettings._barPasteLoss;
				else
					if( bar._barTmpl._profileType == ProfileType.Movable)
            loss = -settings.carpentrySettings._movableMullionCorrection;
				bCorrect = loss + bar._barTmpl._correction1;
				uMat = new MaterialsPiece( barPiece._length+bCorrect, 0, 0, location );
				uMat._angle1 = barPiece._angle1;
				uMat._angle2 = barPiece._angle2;
				break;
			}
			case LenDependent:
				int reinfCorrection;
				// A zero second correction means only the global reinforcement correction is
				// subtracted from the effective length.
				if( bar._barTmpl._correction2 == 0)
					reinfCorrection = settings.carpentrySettings._reinforcementCorrection;
				else
					reinfCorrection = bCorrect + bar._barTmpl._correction2;
				uMat = new MaterialsPiece(barPiece.getEffectiveLength()-reinfCorrection, 0, 0, location );
				uMat._angle1 = barPiece._angle1;
				uMat._angle2 = barPiece._angle2;
				break;
			case PerimeterDependent:
				// Perimeter-dependent pieces use the uncorrected length and carry no angles.
				uMat = new MaterialsPiece( barPiece._length, 0, 0, location );
				break;
			default:
				uMat = new MaterialsPiece(0, 0, mat._totalNrPieces, location );
				break;
			}

			// The filter sees both the parent polygon and the bar.
			if (mat._filter.checkCondition(bar._parentPoly, bar)) {
				System.out.println("Skip " + mat.toString());
				continue;
			}
			addPiece(mat, uMat);
		}
	}
}
