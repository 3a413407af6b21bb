package activeteam.pt.tmpl.core;

import activeteam.pt.core.GlassType;
import activeteam.pt.core.TmplType;

import java.util.StringTokenizer;

public class GlassTmpl extends StructureTmpl {
	/**
	 * Transient, so it is skipped by serialization. It travels only as the last field of the
	 * delimited string form.
	 */
	public transient GlassType _glassType = GlassType.Empty;
	
	private static final long serialVersionUID = 2011L;

	public GlassTmpl(String name) {
		super(name);
		_tmplType = TmplType.Glass;
	}

	/**
	 * Returns clone of this object with the given name.
	 * @param name
	 */
	public StructureTmpl clone(String name) {
		GlassTmpl newProfile = new GlassTmpl(name);
		copyCommonDataTo(newProfile);
		newProfile._glassType = _glassType;
		return newProfile;
	}
	
	/**
	 * Glass template is compatible when its type is GlassType.Any, the given type is GlassType.Any
	 * or both types are the same.
	 * @return boolean
	 * @param gType - Glass type to check
	 */
	public boolean isCompatibleWith(GlassType gType) {
		// Any on either side matches everything. Otherwise the types must be equal, so Empty is
		// compatible with Any and Empty only.
		if ((_glassType != gType) && (_glassType != GlassType.Any) && (gType != GlassType.Any)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns string representation of this glass template.
	 */
	public String getDataAsString() {
		// Appended after the ten common fields. getDataFromStringTokenizer must read it in the
		// same position.
		String data = super.getDataAsString() + _delimiter + _glassType.value();
		return data;
	}
	
	/**
	 * Gets data from the StringTokenizer String formatted array. 
	 * The structure array must begin with "name".
	 * @param st
	 */
	public void getDataFromStringTokenizer(StringTokenizer st) {
		super.getDataFromStringTokenizer(st);
		// A missing token throws NoSuchElementException, and a non-numeric one throws
		// NumberFormatException.
		_glassType = GlassType.getType( Integer.parseInt(st.nextToken()) );
	}
	

}
