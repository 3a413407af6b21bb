/*
 * Keeps one list of structure templates per template type, loads each list from its own file in
 * the current configuration directory, and saves the lists back. load reads an optional "Version:"
 * header and uses TmplReader's tab-separated reader when there is no version or an older one, and
 * the pipe-separated format otherwise. save always writes the pipe-separated format, headed by the
 * application version. The find methods walk a list in order and return the first template that
 * passes their compatibility checks and matches the name, so list order decides between
 * candidates. load must run before save or any lookup, because it creates the lists.
 */
package activeteam.pt.tmpl.loader;

import activeteam.core.IListItem;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.GlassType;
import activeteam.pt.core.OpeningType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.SwingType;
import activeteam.pt.core.TmplType;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.tmpl.core.BeadTmpl;
import activeteam.pt.tmpl.core.GlassTmpl;
import activeteam.pt.tmpl.core.NetTmpl;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.pt.tmpl.core.StructureTmpl;
import activeteam.pt.tmpl.core.WndTmpl;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.LogWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

public final class TmplRepository {
	
	public PTAppLogic settings = null;
	/**
	 * Indexed by TmplType.value(); each entry is created in load.
	 */
	private LinkedList _templateLists[] = new LinkedList[TmplType.values().length];
	
	/**
	 * Indexed like TmplType.getType(i) in load and save. Both loops stop one short of the number
	 * of types, so the last type gets no file and no list.
	 */
	private final String[] fileNames = 
	{
		"_profileTmpls.txt",
		"_wandTmpls.txt",
		"_fittingTmpls.txt",
		"_wndTmpls.txt",
		"_glassTmpls.txt",
		"_flyTmpls.txt",
	};
	
	public TmplRepository(PTAppLogic settings)
	{
		super();
		this.settings = settings;
		
	}
	
	/**
	 * Creates a fresh list for each type before reading. A failure opening or reading a file is
	 * logged and leaves that list holding only the templates read before the failure.
	 */
	public final void load()
	{	
		StructureTmpl tmpl1;
		String path;
		
		for (int i = 0; i < TmplType.values().length-1; i++)
		{
			_templateLists[i] = new LinkedList();
			path = getConfigDir() + fileNames[i];
		
			BufferedReader reader = null;
			try
			{
				reader = new BufferedReader(new InputStreamReader(ATToolkit.getInputStream(path, settings._applet)));	
				// The mark lets reset return to the start of the file when the first line is not a
				// header; this works only if no more than 32 characters were read past the mark.
				reader.mark(32);

				//version
				String versionLine = reader.readLine();
				String version = null;
				// An empty file gives a null line, and the exception is logged with the list left
				// empty.
				if (versionLine.startsWith("Version:"))
					version = versionLine.substring(versionLine.indexOf(":") + 1);	
				else
					reader.reset();
				
				// Reads templates until the reader returns null, which happens at the end of input
				// or, in the old format, at an empty line right after a template's separator.
				do
					if ((tmpl1 = readTmpl(reader, version, TmplType.getType(i))) != null)
						_templateLists[i].addLast(tmpl1);
				while (tmpl1 != null);								
					
				reader.close();
			}
			catch (Exception ex)
			{
				LogWriter.printLog(0, "Error while getting templates from " + path + " file!", ex);
			}
		}
	}	
	
	public final void save()
	{
		for (int i = 0; i < TmplType.values().length-1; i++)
		{
			String path = getConfigDir() + fileNames[i];
		
			BufferedWriter writer = null;
			try
			{
				// FileWriter replaces the file's previous contents.
				writer = new BufferedWriter(new FileWriter(path));
				
				//writing version first
				writer.write("Version:" + settings._settings._appVer);
				writer.newLine();
				
				Iterator it = _templateLists[i].iterator();				
				while (it.hasNext())
					writeTmpl(writer, (StructureTmpl)(IListItem)it.next());
					
				writer.close();
			}
			catch (Exception ex)
			{
				LogWriter.printLog(0, "Error while exporting templates to " + path + " file!", ex);
			}	
		}	
	}
	
	public final ProfileTmpl[] getLinkAndJambProfiles()
	{
		// The array is sized to the whole profile list. i advances only for link and jamb
		// profiles, so any other profile is overwritten by the next entry. For Link, Sill, Jamb,
		// slot 1 first holds Sill, then Jamb replaces it, and i ends at 2, giving [Link, Jamb].
		ProfileTmpl[] tmpls = new ProfileTmpl[_templateLists[TmplType.Profile.value()].size()];
		
		int i = 0;
		for (Iterator it = _templateLists[TmplType.Profile.value()].iterator(); it.hasNext(); )
		{
			tmpls[i] = (ProfileTmpl)it.next();
			
			if (tmpls[i] == null) break;
			
			//only link and jamb profiles are kept; others get overwritten
			switch (tmpls[i]._profileType)
			{
				case Link:
				case Jamb:
					i++;
			}
		}
		
		ProfileTmpl[] tmpls1 = new ProfileTmpl[i];	
		
		for (int k = 0; k < tmpls1.length; k++)
			tmpls1[k] = tmpls[k];
	
		return tmpls1;
	}
	
	/**
	 * Matches by name alone, with any profile type, colour and range.
	 */
	public final ProfileTmpl findProfile(String name)
	{
		return findProfile(name, ProfileType.Any,
			IListItem.SelectionAny, IListItem.SelectionAny, 0, 0);
	}
	
	/**
	 * A null name returns the first compatible profile; otherwise the name must match exactly.
	 */
	public final ProfileTmpl findProfile(String name, 
		ProfileType profType, String color, String range, int minHeight, int minWidth)
	{
		ProfileTmpl tmpl1;
		LinkedList list = _templateLists[TmplType.Profile.value()];
		
		for (Iterator it = list.iterator(); it.hasNext(); )		
		{
			tmpl1 = (ProfileTmpl)(IListItem)it.next();
			
			if (tmpl1.isCompatibleWith(0, 0) &&
				tmpl1.isCompatibleWith(color, IListItem.SelectionAny, range) &&
				tmpl1.isCompatibleWith(profType))
			{	
				if (name == null)
					return tmpl1;	
				else if (name.compareTo(tmpl1._name) == 0)
					return tmpl1;	
			}
		}
		
		return null;
	}
		
	/**
	 * Beads are checked by colour, range and dependency range only, with no size check.
	 */
	public final BeadTmpl findBead(String name, String color, String range, 
		String dependencyRange)
	{
		BeadTmpl tmpl1;
		LinkedList list = _templateLists[TmplType.Bead.value()];
		
		for (Iterator it = list.iterator(); it.hasNext(); )		
		{
			tmpl1 = (BeadTmpl)(IListItem)it.next();
			
			if (tmpl1.isCompatibleWith(color, range, dependencyRange))
			{		
				if (name == null)
					return tmpl1;	
				else if (name.compareTo(tmpl1._name) == 0)
					return tmpl1;
			}
		}
		
		return null;
	}
	
	public final GlassTmpl findGlass(String name, GlassType type, String color, String range, 
		int minHeight, int minWidth)
	{
		GlassTmpl tmpl1;
		LinkedList list = _templateLists[TmplType.Glass.value()];
			
		for (Iterator it = list.iterator(); it.hasNext(); )		
		{
			tmpl1 = (GlassTmpl)(IListItem)it.next();
			
			if (tmpl1.isCompatibleWith(0, 0) && tmpl1.isCompatibleWith(color, IListItem.SelectionAny, range) &&
				tmpl1.isCompatibleWith(type))
			{		
				if (name == null)
					return tmpl1;	
				else if (name.compareTo(tmpl1._name) == 0)
					return tmpl1;
			}
		}
		
		return null;
	}
	
	/**
	 * Unlike the profile and glass lookups, this one passes its height and width on to the size
	 * check.
	 */
	public final NetTmpl findNet(String name, FrameType type, String color, String range, 
		int minHeight, int minWidth)
	{
		NetTmpl tmpl1;
		LinkedList list = _templateLists[TmplType.Net.value()];
			
		for (Iterator it = list.iterator(); it.hasNext(); )		
		{
			tmpl1 = (NetTmpl)(IListItem)it.next();

			if (tmpl1.isCompatibleWith(minHeight, minWidth) && 
				tmpl1.isCompatibleWith(color, IListItem.SelectionAny, range) &&
				tmpl1.isCompatibleWith(type))
			{		
				if (name == null)
					return tmpl1;	
				else if (name.compareTo(tmpl1._name) == 0)
					return tmpl1;
			}
		}
		
		return null;
	}
	
	/**
	 * listType chooses the list, so one method serves both windows and fittings. The chosen list
	 * must hold only WndTmpl entries, or the cast throws.
	 */
	public final WndTmpl findWnd(String name, TmplType listType, FrameType frameType, SwingType swingType,
		OpeningType openType, String color, String range, 
		String dependencyRange, int height, int width)
	{
		WndTmpl tmpl1;
		LinkedList list = _templateLists[listType.value()];
			
		for (Iterator it = list.iterator(); it.hasNext(); )		
		{
			tmpl1 = (WndTmpl)(IListItem)it.next();
			
			if (tmpl1.isCompatibleWith(height, width) && tmpl1.isCompatibleWith(color, range, dependencyRange) &&
				tmpl1.isCompatibleWith(frameType, swingType, openType))
			{				
				if (name == null)
					return tmpl1;	
				else if (name.compareTo(tmpl1._name) == 0)
					return tmpl1;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the live list rather than a copy, so changes by a caller are what save writes out.
	 */
	public final LinkedList getList(TmplType type)
	{			
		return _templateLists[type.value()];
	}
		
	/**
	 * Writes each template as two lines: its data string, then its materials. An error is logged
	 * and the other templates are still written.
	 */
	private static void writeTmpl(BufferedWriter writer, StructureTmpl tmpl)
	{
		try 	
		{				
			writer.write(tmpl.getDataAsString());			
			writer.newLine();
			
			LinkedList list = tmpl._materials;
			
			String elemCode = "";				//code of elem
			int colDim = 0;				//coded value of TotalNrPieces and Condition
		
			for (Iterator ite = list.iterator(); ite.hasNext(); )
			{
				CarpentryMaterial el = (CarpentryMaterial)(IListItem)ite.next();
				
				elemCode = el._code;
				// Example: 3 pieces, condType 1 and condMode 2 give 3 + 10000 * 12 = 120003, which
				// readMaterials splits back. Piece counts must stay below 10000 to survive this
				// round trip.
				colDim = el._totalNrPieces + 10000 * (el._filter.condType * 10 + el._filter.condMode);
				// The trailing "|" is harmless because StringTokenizer yields no empty tokens.
				writer.write(elemCode + "|");
				writer.write(colDim + "|");
			}
			writer.newLine();
		}
		catch (Exception ex)
		{
			LogWriter.printLog(0, "Error while exporting template " + tmpl._name + "!", ex);
		}
	}
	
	private static StructureTmpl readTmpl(BufferedReader reader, String version, TmplType listType)
	{
		StructureTmpl tmpl = null;
		String line = "";
			
		// Versions are compared as strings, so "3.9" and "4.0" take the tab-separated reader and
		// "4.1" takes the pipe format.
		if (version == null || version.compareTo("4.0") <= 0)
			tmpl = TmplReader.readTmpl(reader, listType);
		else
		{
			try
			{
				// Returns null at end of input, which ends the loop in load.
				if ((line = reader.readLine()) != null)
				{
					StringTokenizer tokenizer = new StringTokenizer(line, "|");
					tmpl = TmplReader.createNewTmpl(listType, null);
					tmpl.getDataFromStringTokenizer(tokenizer);
					
					// If the materials line is missing, the tokenizer gets null and throws; the
					// error is logged and the template is returned without materials.
					line = reader.readLine();
					TmplReader.readMaterials(tokenizer = new StringTokenizer(line, "|"), tmpl);
				}
			}
			catch (Exception ex)
			{
				LogWriter.printLog(0, "Line \"" + line + "\" contains errors!", ex);
			}
		}
			
		return tmpl;		
	}
	
	private String getConfigDir()
	{
		return settings.getCurrConfigPath(null);
	}
}
