/*
 * Holds a frame's type, swing type and opening side, and answers yes/no questions derived from
 * them. Constructors that take fewer arguments leave the unset fields at their defaults: a fixed
 * frame, no swing and any side.
 */
package activeteam.pt.drawing.core;

import activeteam.pt.core.FrameType;
import activeteam.pt.core.OpeningType;
import activeteam.pt.core.SwingType;

import java.io.Serializable;

public class FrameData implements Serializable {
    public FrameType _frameType = FrameType.Fixed;
    public SwingType _swingType = SwingType.None;
    public OpeningType _openTo = OpeningType.Any;
	private static final long serialVersionUID = 2011L;
	
	public FrameData(){
		super();
	}

	public FrameData(FrameType frameType, SwingType swingType) {
        super();
        this._frameType = frameType;
        this._swingType = swingType;
    }

    public FrameData(FrameType frameType, SwingType swingType, OpeningType openTo) {
        super();
        this._frameType = frameType;
        this._swingType = swingType;
        this._openTo = openTo;
    }

    /**
     * Copies the three enum values, so later changes to either object's fields do not affect the
     * other.
     */
    public FrameData(FrameData frameData) {
        super();
        this._frameType = frameData._frameType;
        this._swingType = frameData._swingType;
        this._openTo = frameData._openTo;
    }

    public final boolean hasSwing() {
        if (this._swingType == SwingType.None) {
            return false;
        }
        return true;
    }

    /**
     * A left opening counts only for swing types with a turn lever: _openTo Left with swing type
     * Up gives false.
     */
    public final boolean opensLeft() {
        if ((this._openTo == OpeningType.Left) && this.hasTurnLever()) {
            return true;
        }
        return false;
    }

    public final boolean opensRight() {
        if ((this._openTo == OpeningType.Right) && this.hasTurnLever()) {
            return true;
        }
        return false;
    }

    private boolean hasTurnLever() {
        // The turn-lever swing types are TurnOnly, TiltTurn and NoLever; TiltTurn also counts in
        // hasTiltOrDownSwing.
        if ( (this._swingType == SwingType.TurnOnly) || 
        		(this._swingType == SwingType.TiltTurn) ||
        		(this._swingType == SwingType.NoLever) ) {
            return true;
        }
        return false;
    }

    public final boolean swingsUp() {
        if (this._swingType == SwingType.Up) {
            return true;
        }
        return false;
    }

    public final boolean hasTiltOrDownSwing() {
        if ( (this._swingType == SwingType.TiltTurn) || (this._swingType == SwingType.Down) ) {
            return true;
        }
        return false;
    }

    public final boolean isDoorType() {
        // Door, InteriorDoor and BalconyDoor are door types; every other frame type, including the
        // default Fixed, is not.
        if ( (this._frameType == FrameType.Door) ||
        		(this._frameType == FrameType.InteriorDoor) ||
        		(this._frameType == FrameType.BalconyDoor) ) {
            return true;
        }
        return false;
    }
    
	@SuppressWarnings("unused")
	private Object readResolve(){
		return this;
	}

}
