/*
 * Parses structure templates from the older tab-separated text format and turns material codes
 * into copies of materials found in a MaterialStore. readTmpl reads one template as consecutive
 * lines up to an empty line or the end of input, hands the fifth line to readMaterials, and
 * returns the template as far as it was filled. The store sits in a static field set by the
 * constructor, so both static readers use the store from the most recently built instance, and
 * they report every code as missing until one has been built. The width helpers scan a material
 * list for bead or profile widths.
 */
package activeteam.pt.tmpl.loader;

import activeteam.local.PTMessages;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.GlassType;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.OpeningType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.SwingType;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.materials.MaterialStore;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.tmpl.core.BeadTmpl;
import activeteam.pt.tmpl.core.GlassTmpl;
import activeteam.pt.tmpl.core.NetTmpl;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.pt.tmpl.core.StructureTmpl;
import activeteam.pt.tmpl.core.TmplFactory;
import activeteam.pt.tmpl.core.WndTmpl;
import activeteam.toolkit.LogWriter;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public final class TmplReader extends TmplFactory {

	private PTAppLogic settings = null;
	/**
	 * Static and shared by all instances, because the static readMaterials needs it; each new
	 * TmplReader replaces it.
	 */
	private static MaterialStore materialDb = null;

	public TmplReader(PTAppLogic settings, MaterialStore materialStore) {
		super();
		this.settings = settings;
		materialDb = materialStore;
	}
	
	/**
	 * Takes the width of the first length-dependent material and ignores later ones; returns 0,
	 * and logs it, when there is none or that first one has width 0.
	 */
	protected final int getBeadWidth(String projName, LinkedList materials)
	{
		int width = 0;
		Iterator it = materials.iterator();
		
		CarpentryMaterial material;
		while (it.hasNext())
		{
			material = (CarpentryMaterial)it.next();
			if (material._category == MaterialType.LenDependent)
			{
				width = material._width;
				break;
			}
		}
		if (width == 0)
			LogWriter.printLog(1, "No bead material for " + projName + " or invalid bead width!", null);
		
		return width;
	}
	
	/**
	 * Keeps the width of the last Profile material, since the loop never stops early. A door sill
	 * is raised to the door overlap, so width 40 with overlap 56 gives 56. A missing profile is
	 * logged only for types other than the door sill.
	 */
	protected final int getProfileWidth(String projName, ProfileType type, LinkedList materials)
	{
		int width = 0;
		Iterator it = materials.iterator();
		boolean isProfileFound = false;
		
		CarpentryMaterial material;

		while (it.hasNext())
		{
			material = (CarpentryMaterial)it.next();
			if (material._category == MaterialType.Profile)
			{
				isProfileFound = true;
				width = material._width;
			}
		}
			
		//a door sill is at least as wide as the door overlap
		if (type == ProfileType.DoorSill)
		{	
			int o;
			
			if (width < (o = settings.carpentrySettings.getOverlap(FrameType.Door, SwingType.TurnOnly)))
				width = o;
		}
		else if (!isProfileFound)
			LogWriter.printLog(1, "No profile material for " + projName + "!", null);
		
		return width;
	}	
	
	public static StructureTmpl readTmpl(BufferedReader reader, TmplType type)
	{
		StructureTmpl tmpl = null;
		try
		{
			String line = "";
			int i = 0;
			// The empty line ends one template, so the next call starts just after it.
			while ((line = reader.readLine()) != null && line.length() != 0)
			{
				try {
					StringTokenizer tokenizer = new StringTokenizer(line, "\t");
					if (i == 0)
					{
						tmpl = createNewTmpl(type, null);
						tokenizer.nextToken();
						tokenizer.nextToken();
					}
					else if (i == 1)
					{
						tmpl._name = tokenizer.nextToken();
					}
					else if (i == 2)
					{
						tmpl._range = tokenizer.nextToken();
						tmpl._color = tokenizer.nextToken();
						
						//type-specific fields; unused ones are skipped
						switch (type)
						{
							// For windows and fittings the frame type is required, and a missing
							// token throws so the line is logged. The optional tokens after it are
							// swing type, one skipped token, opening type, dependency range and
							// another skipped token.
							case Wnd:			
							case Fitting:
								((WndTmpl)tmpl)._frameType = FrameType.getType(Integer.parseInt(tokenizer.nextToken()));
								if (tokenizer.hasMoreElements())
									((WndTmpl)tmpl)._swingType = SwingType.getType(Integer.parseInt(tokenizer.nextToken()));
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									((WndTmpl)tmpl)._openingType = OpeningType.getType(Integer.parseInt(tokenizer.nextToken()));
								if (tokenizer.hasMoreElements())
									((WndTmpl)tmpl)._dependencyRange = tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								break;
							case Net:
								((NetTmpl)tmpl)._frameType = FrameType.getType(Integer.parseInt(tokenizer.nextToken()));
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								break;
							// Bead lines have no required field here; of up to six tokens only the
							// fifth is kept, as the dependency range.
							case Bead:
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									((BeadTmpl)tmpl)._dependencyRange = tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								break;
							// The profile type is required; the two corrections are optional and
							// sit at the third and sixth positions.
							case Profile:
								((ProfileTmpl)tmpl)._profileType = ProfileType.getType(Integer.parseInt(tokenizer.nextToken()));
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									((ProfileTmpl)tmpl)._correction1 = Integer.parseInt(tokenizer.nextToken());
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									((ProfileTmpl)tmpl)._correction2 = Integer.parseInt(tokenizer.nextToken());
								break;
							case Glass:
								((GlassTmpl)tmpl)._glassType = GlassType.getType(Integer.parseInt(tokenizer.nextToken()));	
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								if (tokenizer.hasMoreElements())
									tokenizer.nextToken();
								break;
							default:
								break;
						}
					}
					else if (i == 3)
					{
						tmpl._minCompatibleHeight = Integer.parseInt(tokenizer.nextToken());
						tmpl._maxCompatibleHeight = Integer.parseInt(tokenizer.nextToken());
						tmpl._minCompatibleWidth = Integer.parseInt(tokenizer.nextToken());
						tmpl._maxCompatibleWidth = Integer.parseInt(tokenizer.nextToken());
					}
					else if (i == 4)
					{
						readMaterials(tokenizer, tmpl);
					}
				 	// i advances only after a line parses without an exception, so a failing line
				 	// is logged and the next line is parsed for the same index.
				 	i++;
		 		}
		 		catch (Exception ex)
		 		{
					LogWriter.printLog(0, "Line \"" + line + "\" contains errors!", ex);
		 		}
			}
		}
		catch (Exception ex)
		{
			// Only read errors reach here; the template built so far is still returned.
			ex.printStackTrace();
		}
		
		return tmpl;
	}
	
	/**
	 * Reads tokens in pairs of code and coded number. An odd count makes the second nextToken
	 * throw to the caller, but materials added before that stay in the template. Codes not found
	 * in the store raise an error dialog, are logged, and are skipped.
	 */
	public static void readMaterials(StringTokenizer tokenizer, StructureTmpl tmpl)
	{
		CarpentryMaterial _newElem = null, _foundElem = null;
		String code;
		int n;
		
		while (tokenizer.hasMoreTokens())
		{				
			code = tokenizer.nextToken();
			n = Integer.parseInt(tokenizer.nextToken());
			
			if (materialDb != null)
				_foundElem = materialDb.find(code);
			
			if (_foundElem == null)
			{
				JOptionPane.showMessageDialog(null, PTMessages.getString("ElemWithCode")+ " \"" + code + "\" " + 
				PTMessages.getString("notInDB") + PTMessages.getString("ReviseTmpl") + " \"" + tmpl.getName() + "\"!",
				PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
				
				LogWriter.printLog(0, "Element with code " + code + " does not exist in DB!", null);
			}
			else
			{
				//the last four digits hold the piece count, the rest the filter condition
				_newElem = new CarpentryMaterial(_foundElem);
				// Example: n = 120003 gives 3 pieces and condition 12. This matches how
				// TmplRepository.writeTmpl packs the value.
				_newElem._totalNrPieces = n % 10000;
				_newElem._filter.setCondition(n / 10000);
				
				// Materials are appended in file order.
				tmpl._materials.addLast(_newElem);
				_newElem = null;
				_foundElem = null;
			}
		}
		
		
	}
}
