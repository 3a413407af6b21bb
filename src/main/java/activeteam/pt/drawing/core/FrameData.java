/*
 * Holds a serializable description of one frame: its type, swing kind and opening side, which
 * default to a fixed, non-swinging frame that opens to any side. The boolean queries derive
 * capabilities from these three enums. Opening left or right is reported only when the swing kind
 * has a lever, so setting the side alone is not enough.
 */
package activeteam.pt.drawing.core;

import activeteam.pt.core.FrameType;
import activeteam.pt.core.OpeningType;
import activeteam.pt.core.SwingType;

import java.io.Serializable;

public class FrameData implements Serializable {

	public        FrameType  _frameType = FrameType.Fixed;
	public        SwingType  _swingType = SwingType.None;
	public        OpeningType _openTo = OpeningType.Any;
	
	private static final long serialVersionUID = 42L;



	public FrameData() {
	}


	public FrameData(FrameType frameType, SwingType swingType) {
		_frameType = frameType;
		_swingType = swingType;
	}
	

	public FrameData(FrameType frameType, SwingType swingType, OpeningType openTo) {
		_frameType = frameType;
		_swingType = swingType;
		_openTo = openTo;
	}
	

	/**
	 * Copies the three enum values field by field, so the new instance shares no mutable state
	 * with the source.
	 */
	public FrameData(FrameData toCopy) {
		_frameType = toCopy._frameType;
		_swingType = toCopy._swingType;
		_openTo = toCopy._openTo;
	}
	

	public final boolean hasSwing() {
		if  (_swingType == SwingType.None) return false;
		return true; 
	}


	/**
	 * True when the frame carries sash (window and fitting) templates.
	 */
	public final boolean needsWndTmpl() {
		return hasSwing();
	}


	public final boolean opensLeft() {
		if (_openTo == OpeningType.Left && hasLever())  return true;
		return false;
	}

	
	public final boolean opensRight() {
		if (_openTo == OpeningType.Right && hasLever())  return true;
		return false;
	}


	public final boolean isSwingUp() {
		if  (_swingType == SwingType.Up) return true;
		return false; 
	}


	public final boolean hasTiltOrDownSwing() {
		if  (_swingType == SwingType.TiltTurn || _swingType == SwingType.Down) return true;
		return false; 
	}
	

	public final boolean isDoorType() {
		if  (_frameType == FrameType.Door ||
		     _frameType == FrameType.InteriorDoor ||
		     _frameType == FrameType.BalconyDoor) return true;
		return false; 
	}
	

    @SuppressWarnings("unused")
	private Object readResolve()
    {
        return this;
    }

    /**
     * Only TurnOnly, TiltTurn and NoLever count as having a lever; every other swing kind, such as
     * Up or Down, does not.
     */
    private boolean hasLever() {
		if  (_swingType == SwingType.TurnOnly ||
			 _swingType == SwingType.TiltTurn ||
			 _swingType == SwingType.NoLever) return true;
		return false;
	}

}
