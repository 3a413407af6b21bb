/*
 * Adds frame, swing and opening settings to a window-like template, with Any acting as a wildcard
 * when matching. The three fields are transient, so they travel through the text form instead:
 * getDataAsString appends them after the base data and getDataFromStringTokenizer reads them back
 * in the same order.
 */
package activeteam.pt.tmpl.core;

import activeteam.pt.core.FrameType;
import activeteam.pt.core.OpeningType;
import activeteam.pt.core.SwingType;
import activeteam.pt.core.TmplType;

import java.util.StringTokenizer;

public class WndTmpl extends StructureTmpl {
	public transient FrameType _frameType = FrameType.Wnd;
	public transient SwingType _swingType = SwingType.TurnOnly;
	public transient OpeningType _openingType = OpeningType.Any;

	private static final long serialVersionUID = 2011L;

	/**
	 * The type is kept as given because the factory uses this class for both Fitting and Wnd
	 * templates.
	 */
	public WndTmpl(TmplType tmpType, String name){
		super(name);
		_tmplType = tmpType;
	}
	
	public WndTmpl clone(String newName) {
		WndTmpl newWndTmpl = new WndTmpl(_tmplType, newName);
		copyCommonDataTo(newWndTmpl);
		newWndTmpl._frameType = _frameType;
		newWndTmpl._swingType = _swingType;
		newWndTmpl._openingType = _openingType;
		return newWndTmpl;
	}
	
	/**
	 * A field conflicts only when both sides differ and neither is Any, and one conflict fails the
	 * whole check; for example, a stored Wnd frame against a passed-in Any frame never conflicts.
	 */
	public boolean isCompatibleWith(FrameType frameType, SwingType swingType, OpeningType openingType) {
		if (	(_frameType  != frameType  && _frameType  != FrameType.Any  && frameType  != FrameType.Any)
			 ||	(_swingType  != swingType  && _swingType  != SwingType.Any  && swingType  != SwingType.Any)
			 ||	(_openingType!= openingType&& _openingType!= OpeningType.Any&& openingType!= OpeningType.Any))
			return false;
		return true;
	}
	
	public String getDataAsString() {
		return super.getDataAsString() + "|" + _frameType.value() + "|" + _swingType.value() + "|" + _openingType.value();
	}
	
	public void getDataFromStringTokenizer(StringTokenizer st) {
		super.getDataFromStringTokenizer(st);
		// Three integer codes must follow the base fields in the order getDataAsString writes
		// them; a missing or non-numeric token throws.
		_frameType   = FrameType.   getType(Integer.parseInt(st.nextToken()));
		_swingType   = SwingType.   getType(Integer.parseInt(st.nextToken()));
		_openingType = OpeningType. getType(Integer.parseInt(st.nextToken()));
	}
}
