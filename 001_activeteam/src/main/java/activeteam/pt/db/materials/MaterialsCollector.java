/*
 * Collects a carpentry project's materials into the per-category tables inherited from
 * MaterialsBase, then prices them and writes them to an HTML offer. Each add method turns a bar,
 * line, bead, glass pane, net or template into MaterialsPiece objects, one per template material
 * and shaped by that material's category. Every piece goes through addPiece, which merges it into
 * a single aggregate CarpentryMaterial per code. computeTotal and the write methods read whatever
 * the tables hold at the time they are called; computeTotal runs bar cutting for Profile and
 * LenDependent materials and stores the resulting quantities on the aggregates.
 */
package activeteam.pt.db.materials;

import activeteam.pt.core.MaterialType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.drawing.core.BasicCarpentryBar;
import activeteam.pt.drawing.core.CarpentryBar;
import activeteam.pt.drawing.core.CarpentryLine;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.html.HtmlOfferWriter;
import activeteam.pt.prj.cutting.BarCutter;
import activeteam.pt.prj.core.BasicBar;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.prj.core.MaterialsPiece;
import activeteam.pt.settings.project.ProjectSettings;
import activeteam.pt.tmpl.lookup.ProfileTmplFinder;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.pt.tmpl.core.WndTmpl;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

public final class MaterialsCollector extends MaterialsBase {

	/**
	 * Source of base material data for each code seen for the first time; with the no-argument
	 * constructor it stays null, so that instance cannot reach addPiece.
	 */
	private MaterialsBase catalog = null;
	private static final long serialVersionUID = 2012L;

	public MaterialsCollector() {
	}

	public MaterialsCollector(ProjectSettings settings, MaterialsBase Materials) {
		super(settings);
		this.catalog = Materials;
	}

	/**
	 * Adauga lista de componente cu aceeasi pozitionare (LocationType)
	 */
	public final void assignLocation(LinkedList lstCompToddler,
			String LocationType) {
		CarpentryMaterial cm;
		MaterialsPiece piece;

		// Seteaza pozitionarea
		Iterator itCompToddler = lstCompToddler.iterator();
		// Only the first piece of each material is used, and its _location is overwritten in
		// place; an empty _piecesList makes getFirst throw NoSuchElementException.
		while (itCompToddler.hasNext()) {
			cm = (CarpentryMaterial) itCompToddler.next();
			piece = (MaterialsPiece) cm._piecesList.getFirst();
			piece._location = LocationType;
			addPiece(cm, piece);
		}
	}

	/**
	 * Adauga piesele dintr-o bara
	 * 
	 * @param bar
	 */
	public final void addBar(BasicCarpentryBar bar, String LocationType) {
		// new MaterialsPiece() pentru orice material legat de bara
		MaterialsPiece piece = new MaterialsPiece();
		// The template piece takes its length from the widest profile dimension and its width from
		// the mean of the end widths, truncated: start 60 and end 71 give 65.
		piece._length = (int) bar.getMaxProfileWidth();
		piece.setWidth((int) ((bar.getEndWidth() + bar.getStartWidth()) / 2.0));
		piece._angle1 = bar.getStartOffset();
		piece._angle2 = bar.getEndOffset();

		// addBarPieces derives each material's own length from this template piece.
		addBarPieces(bar, piece, LocationType);
	}

	/**
	 * Se introduc baghete intr-un material. De ex:, beading pentru glass sau
	 * beading pentru net.
	 * 
	 * @param beadPositionType
	 *            glass, net
	 */
	public final void addLines(LinkedList lineList, String beadPositionType,
			ProfileTmplFinder finder) {
		Iterator it = lineList.iterator();
		MaterialsPiece materialsPiece;
		while (it.hasNext()) {
			materialsPiece = (MaterialsPiece) it.next();
			// The piece's _name selects the bead template; a line of the piece's length carries it
			// so addBarPieces can walk that template's materials, using the piece itself as the
			// length source.
			ProfileTmpl beadTmpl = finder.findTemplate(materialsPiece._name);
			CarpentryLine beadLine = new CarpentryLine(materialsPiece._length);
			beadLine._barTmpl = beadTmpl;
			addBarPieces(beadLine, materialsPiece, beadPositionType);
		}
	}

	/**
	 * Adauga materialele legate de un bead
	 * 
	 * @param beadPoly
	 */
	public final void addBeadMaterials(CarpentryPolygon beadPoly) {
		// Without a bead template nothing is added.
		if (beadPoly._data._beadTmpl != null) {
			MaterialsPiece piece = null;
			String nameExtension = "";
			try {
				// Poly with adjusted sizes
				CarpentryPolygon beadPolyWSize = beadPoly._beadPoly;

				// punem atat nume element cat si pozitie
				nameExtension = beadPoly._prjElem.getFullName() + ": ";

				// Every template material is visited once per bar of the size-adjusted polygon, so
				// each material gets one piece, or one merge, per bar.
				Iterator barIterator = beadPolyWSize._barList.iterator();
				while (barIterator.hasNext()) {
					CarpentryBar bar = (CarpentryBar) barIterator.next();
					Iterator itCm = beadPoly._data._beadTmpl._materials
							.iterator();

					while (itCm.hasNext()) {
						CarpentryMaterial cm = (CarpentryMaterial) itCm.next();

						switch (cm._category) {

						// A null piece makes addPiece merge the template material itself through
						// addMaterial instead of appending a piece.
						case Profile:
						case Glass:
							piece = null;
							break;
						case LenDependent:
							piece = new MaterialsPiece((int) bar
									.getMaxProfileWidth(), 0, 0, nameExtension
									+ beadPoly._posDescr);
							piece._angle1 = bar.getStartOffset();
							piece._angle2 = bar.getEndOffset();
							break;
						case PerimeterDependent:
							// Perimeter materials use the bar's end width as the piece length.
							piece = new MaterialsPiece((int) bar.getEndWidth(),
									0, 0, nameExtension + beadPoly._posDescr);
							break;
						default:
							piece = new MaterialsPiece(0, 0, cm._totalNrPieces,
									nameExtension + beadPoly._posDescr);
							break;
						}

						// A matching filter excludes the material; it is added only when the
						// filter does not match.
						if (!cm._filter.matches(beadPoly, null)) {
							addPiece(cm, piece);
						} else {
							System.out.println("Skip " + cm.toString());
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adauga materialele legate de un geam
	 */
	public final void addGlassMaterials(CarpentryPolygon glassPoly) {
		if (glassPoly._data._glassTmpl != null) {

			MaterialsPiece piece = null;
			CarpentryPolygon sillPoly = null;
			try {
				// compensarea tinchetului
				sillPoly = glassPoly.deriveOffset(
						-settings._glassCorrection / 2.0F, false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// punem atat nume element cat si pozitie
			String nameExtension = "";
			nameExtension = glassPoly._prjElem.getFullName() + ": ";

			Iterator itCm = glassPoly._data._glassTmpl._materials.iterator();
			while (itCm.hasNext()) {
				CarpentryMaterial cm = (CarpentryMaterial) itCm.next();

				switch (cm._category) {

				// Length-based categories are merged whole, as a null piece.
				case LenDependent:
				case Profile:
				case PerimeterDependent:
					piece = null;
					break;
				case Glass:
					// Se aplica corectiile pentru tinchet
					Dimension size = sillPoly.computeSize(false);
					piece = new MaterialsPiece(size.width, size.height, 0,
							nameExtension + glassPoly._posDescr);
					break;
				default:
					piece = new MaterialsPiece(0, 0, cm._totalNrPieces,
							nameExtension + glassPoly._posDescr);
					break;
				}

				if (!cm._filter.matches(glassPoly, null)) {
					addPiece(cm, piece);
				} else {
					System.out.println("Skip " + cm.toString());
				}

			}
		}
	}

	/**
	 * Adauga materialele unui template de tamplarie
	 */
	public final void addTemplateMaterials(CarpentryPolygon poly,
			WndTmpl wndTmpl, String location) {
		// A null template adds nothing.
		if (wndTmpl == null) {
			return;
		}

		Iterator itCm = wndTmpl._materials.iterator();
		MaterialsPiece piece;
		while (itCm.hasNext()) {
			CarpentryMaterial cm = (CarpentryMaterial) itCm.next();

			switch (cm._category) {

			case LenDependent:
				// Length-dependent materials take the polygon's pixel height as their length; no
				// filter is consulted in this method.
				piece = new MaterialsPiece(poly.getPixelHeight(), 0, 0,
						location);
				break;
			default:
				piece = new MaterialsPiece(0, 0, cm._totalNrPieces, location);
				break;
			}
			addPiece(cm, piece);

		}

	}

	/**
	 * Adauga materialele legate de o plasa
	 * 
	 * @param contourPoly
	 */
	public final void addNetMaterials(CarpentryPolygon contourPoly) {
		// Without a net template nothing is added.
		if (contourPoly._data._netTmpl == null) {
			return;
		}

		CarpentryPolygon sillPoly = null;
		try {
			// conturul parintelui, corectat cu _netProfileCorrection
			sillPoly = contourPoly._parentPoly.deriveOffset(
					settings._netProfileCorrection / 2.0F, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// punem atat nume element cat si pozitie
		String nameExtension = "";
		nameExtension = contourPoly._prjElem.getFullName() + ": ";
		Iterator itCm = contourPoly._data._netTmpl._materials.iterator();
		MaterialsPiece beadPiece = null;

		MaterialsPiece refPiece = null;

		while (itCm.hasNext()) {
			CarpentryMaterial cm = (CarpentryMaterial) itCm.next();

			switch (cm._category) {

			case Profile:
			case LenDependent:
			case PerimeterDependent:
				// o piesa pentru fiecare bara a conturului corectat
				Iterator barIterator = sillPoly._barList.iterator();
				while (barIterator.hasNext()) {
					CarpentryBar bar = (CarpentryBar) barIterator.next();
					beadPiece = new MaterialsPiece(
							(int) bar.getMaxProfileWidth(), 0, 0,
							nameExtension + contourPoly._posDescr);

					addPiece(cm, beadPiece);
				}
				break;
			case Glass:
				Dimension size = sillPoly.computeSize(true);
				beadPiece = new MaterialsPiece(size.width, size.height, 0,
						nameExtension + contourPoly._posDescr);
				addPiece(cm, beadPiece);
				break;
			default:
				refPiece = new MaterialsPiece(0, 0, cm._totalNrPieces,
						nameExtension + contourPoly._posDescr);

				addPiece(cm, refPiece);

				break;
			}
		}
	}

	/**
	 * For Profile and LenDependent codes, a BarCutter packs the pieces into stock bars of
	 * settings._barLenth and reports the bar count. With iPercent of 100 the price is bars × bar
	 * length × unit price, for example 3 × 6000 × 0.002 = 36. Any other iPercent scales the
	 * material's total price by (iPercent + 100) / 100, so 10 gives 1.1. PerimeterDependent codes
	 * use their total length as quantity, and the other categories use their piece count.
	 */
	public final double computeTotal(int iPercent, int iAdditionalPercent) {

		double dTotal = 0;
		Hashtable htCatLine;
		double dSubTotal;
		CarpentryMaterial cm;
		Enumeration enumKeys;
		String sCode;
		int iNrPieces;

		for (MaterialType category : MaterialType.values()) {
			htCatLine = categoryTables[category.value()];

			enumKeys = htCatLine.keys();
			dSubTotal = 0;
			while (enumKeys.hasMoreElements()) {
				sCode = (String) enumKeys.nextElement();
				if (sCode == null)
					break;

				cm = (CarpentryMaterial) htCatLine.get(sCode);

				if (category == MaterialType.Profile
						|| category == MaterialType.LenDependent) {
					// Optimizare etrieri si profile
					int iLengthOfBar = settings._barLenth;

					BarCutter barCutter = new BarCutter(cm._piecesList, null,
							iLengthOfBar, BarCutter.forPercent(iAdditionalPercent));
					barCutter.setCutLoss(settings._barCutLoss);
					iNrPieces = barCutter.totalBars;
					// The bar count replaces the material's piece count, so later readers of
					// _totalNrPieces see bars, not pieces.
					cm._totalNrPieces = iNrPieces;
					if (iPercent == 100) {
						dSubTotal += iNrPieces * iLengthOfBar
								* cm.getUnitPrice();
					} else {
						dSubTotal += cm.getTotalPrice()
								* (iPercent + 100) / 100.0;
					}
				} else if (category == MaterialType.PerimeterDependent) {
					iNrPieces = cm._totalLength;
					dSubTotal += cm.getTotalPrice();
				} else {
					iNrPieces = cm._totalNrPieces;
					dSubTotal += cm.getTotalPrice();
				}

				// Every aggregate, in every category, gets its quantity set here.
				cm.setQuantity(iNrPieces);
			}
			dTotal += dSubTotal;
		}
		return dTotal;
	}

	/**
	 * Scrie materialele de tip profil si dependente de lungime
	 * 
	 * @param oWriter
	 * @param fDetailed
	 * @param additionalPercent
	 * @param lineMaterials
	 */
	public final void writeMaterials(HtmlOfferWriter oWriter,
			boolean fDetailed, int additionalPercent,
			LinkedList lineMaterials) {
		Hashtable htCatLine;
		CarpentryMaterial cm;
		String sCode;
		Enumeration enumKeys;

		// Only the two bar-cut categories are written, and an empty category gets no heading.
		for (MaterialType category : new MaterialType[] {
				MaterialType.Profile, MaterialType.LenDependent }) {

			htCatLine = categoryTables[category.value()];
			enumKeys = htCatLine.keys();
			if (htCatLine.isEmpty()) {
				continue; // for each category ...
			}
			oWriter.writeMaterialType(category);

			while (enumKeys.hasMoreElements()) {
				sCode = (String) enumKeys.nextElement();
				if (sCode == null)
					break;

				cm = (CarpentryMaterial) htCatLine.get(sCode);
				if (!fDetailed) {

					oWriter.writeMaterialHeader(cm, false);
					// grupeaza piesele de aceeasi lungime
					LinkedList remaining = new LinkedList(cm._piecesList);
					while (!remaining.isEmpty()) {
						int count = 1;
						// Pieces of equal length are counted together. Lengths 1000, 800, 1000
						// write 1000 × 2 with "mm; " and then 800 × 1 with "mm", because only the
						// last entry finds remaining empty.
						BasicBar first = (BasicBar) remaining.removeFirst();
						Iterator itRest = remaining.iterator();
						while (itRest.hasNext()) {
							BasicBar other = (BasicBar) itRest.next();
							if (other._length == first._length) {
								itRest.remove();
								count++;
							}
						}
						oWriter.writeSizeEntry(first._length, count,
								!remaining.isEmpty() ? "mm; " : "mm");
					}
				} else {
					// Detailed output cuts the pieces together with the first piece of every line
					// material sharing this code, and writes the cut plan.
					BarCutter barCutter = new BarCutter(cm._piecesList,
							collectBarsByCode(lineMaterials, sCode),
							settings._barLenth, BarCutter.forPercent(additionalPercent));
					barCutter.setCutLoss(settings._barCutLoss);
					oWriter.writeMaterialCuts(cm, barCutter.cuts);
				}
			}
		}
	}

	public final void writeGlassMaterials(HtmlOfferWriter oWriter) {
		Hashtable htCatLine;
		CarpentryMaterial cm;
		String sCode;

		// Glass entries are written in Hashtable enumeration order, not insertion order.
		htCatLine = categoryTables[MaterialType.Glass.value()];
		Enumeration enumKeys = htCatLine.keys();

		// afisare sticla
		while (enumKeys.hasMoreElements()) {
			sCode = (String) enumKeys.nextElement();
			if (sCode == null)
				break;

			cm = (CarpentryMaterial) htCatLine.get(sCode);
			oWriter.writeMaterialPieces(cm);
		}
	}

	/**
	 * Prima piesa a fiecarui material din lineMaterials cu codul dat
	 */
	private static LinkedList collectBarsByCode(LinkedList lineMaterials,
			String sCode) {
		CarpentryMaterial cm;
		BasicBar bar;

		LinkedList lstBars = new LinkedList();

		Iterator itCompToddler = lineMaterials.iterator();
		while (itCompToddler.hasNext()) {
			cm = (CarpentryMaterial) itCompToddler.next();
			if (sCode.equals(cm._code)) {
				bar = (BasicBar) cm._piecesList.getFirst();
				lstBars.add(bar);
			}
		}

		return lstBars;
	}

	/**
	 * Each code has one aggregate per category table. On first sight of a code it is built from
	 * the catalog entry, and later calls with the same code accumulate into it. A null piece
	 * merges the whole incoming material; otherwise the piece is appended.
	 */
	private void addPiece(CarpentryMaterial inCompMaterial,
			MaterialsPiece aPiece) {

		Hashtable lstPool = categoryTables[inCompMaterial._category.value()];
		CarpentryMaterial interCompMaterial = (CarpentryMaterial) lstPool
				.get(inCompMaterial._code);
		if (interCompMaterial == null) {
			CarpentryMaterial baseCompMat = catalog.find(inCompMaterial._code);
			interCompMaterial = new CarpentryMaterial(baseCompMat);
			lstPool.put(inCompMaterial._code, interCompMaterial);
		}
		if (aPiece == null) {
			interCompMaterial.addMaterial(inCompMaterial);
		} else {
			interCompMaterial.addPiece(aPiece);
		}
	}

	private void addBarPieces(BasicCarpentryBar bar, MaterialsPiece barPiece,
			String location) {

		Iterator itCm = bar._barTmpl._materials.iterator();

		// Correction is set only in the Profile case and kept across iterations. A LenDependent
		// material with a nonzero _correction2 therefore uses the Correction of the last Profile
		// material before it in the template list, or 0 if none came before.
		int Correction = 0;
		CarpentryMaterial cm;
		while (itCm.hasNext()) {
			MaterialsPiece piece = null;

			cm = (CarpentryMaterial) itCm.next();
			switch (cm._category) {
			case Profile: {
				int baseCorrection = 0;
				// Pasted profiles add twice the paste loss and movable ones subtract the mullion
				// correction, then _correction1 is added. With paste loss 3 and _correction1 5,
				// the piece grows by 11.
				if (bar._barTmpl.isPastedProfile()) {
					baseCorrection = 2 * settings._barPasteLoss;
				} else if (bar._barTmpl._profileType == ProfileType.Movable) {
					baseCorrection = -settings._movableMullionCorrection;
				}
				Correction = baseCorrection + bar._barTmpl._correction1;

				piece = new MaterialsPiece(barPiece._length + Correction, 0, 0,
						location);
				piece._angle1 = barPiece._angle1;
				piece._angle2 = barPiece._angle2;
				break;
			}
			case LenDependent:
				// Se aplica corectiile pentru etrieri
				int reinfCorrection;
				// A zero _correction2 falls back to the global reinforcement correction. Otherwise
				// the shortening is Correction + _correction2, so a 1000 bar with Correction 11
				// and _correction2 4 gives 985.
				if (bar._barTmpl._correction2 == 0) {
					reinfCorrection = settings._reinforcementCorrection;
				} else {
					reinfCorrection = Correction + bar._barTmpl._correction2;
				}
				piece = new MaterialsPiece(barPiece.getLength() - reinfCorrection,
						0, 0, location);
				piece._angle1 = barPiece._angle1;
				piece._angle2 = barPiece._angle2;
				break;
			case PerimeterDependent:
				piece = new MaterialsPiece(barPiece._length, 0, 0, location);
				break;
			default:
				piece = new MaterialsPiece(0, 0, cm._totalNrPieces, location);
				break;
			}

			// The filter sees both the bar's parent polygon and the bar itself.
			if (!cm._filter.matches(bar._parentPoly, bar)) {
				addPiece(cm, piece);
			} else {
				System.out.println("Skip " + cm.toString());
			}
		}
	}

}
