package activeteam.pt.tmpl.core;

import activeteam.pt.core.FrameType;
import activeteam.pt.core.TmplType;

import java.util.StringTokenizer;

public class NetTmpl extends StructureTmpl {
	/**
	 * Not transient, unlike the glass type, so serialization includes it as well as the string
	 * form.
	 */
	public FrameType _frameType = FrameType.Wnd;
	
	private static final long serialVersionUID = 2011L;

	public NetTmpl(String name) {
		super(name);
		_tmplType = TmplType.Net;
	}

	/**
	 * Returns clone of this object with the given name.
	 * @param name
	 */
	public StructureTmpl clone(String name) {
		NetTmpl newProfile = new NetTmpl(name);
		copyCommonDataTo(newProfile);
		newProfile._frameType = _frameType;
		return newProfile;
	}
	
	/**
	 * Net template is compatible when its frame type is FrameType.Any, the given type is FrameType.Any
	 * or both types are the same.
	 * @return boolean
	 * @param fType - Frame type to check
	 */
	public boolean isCompatibleWith(FrameType fType) {
		// Any on either side matches every frame type. Otherwise the types must be equal.
		if ((_frameType != fType) && (_frameType != FrameType.Any) && (fType != FrameType.Any)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns string representation of this net template.
	 */
	public String getDataAsString() {
		// Appended after the ten common fields, in the same position that
		// getDataFromStringTokenizer reads it.
		String data = super.getDataAsString() + _delimiter + _frameType.value();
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
		_frameType = FrameType.getType( Integer.parseInt(st.nextToken()) );
	}
	

}
