/*
 * Lists profile kinds with integer codes; getType converts a stored code back into a kind. The
 * codes run from 0 to 13, then jump to 20 for Bead.
 */
package activeteam.pt.core;

/**
 * <p>
 * Profile type
 * </p>
 */
public enum ProfileType {
	Any(-1), Frame(0), T(1), Wnd(2), Door(3), Movable(4), SlidingFrame(5), SlidingX2Frame(6), SlidingWing(7), Link(8), Jamb(
			9), DoorSill(10), WideBar(11), TSliding(12), MovableSliding(13), Bead(20);

	private int	_value	=	-1;

	private ProfileType(int value){
		_value = value;
	}

	public int value(){
		return _value;
	}

	public static ProfileType getType(int t){
		switch (t){
			case 0:
				return Frame;
			case 1:
				return T;
			case 2:
				return Wnd;
			case 3:
				return Door;
			case 4:
				return Movable;
			case 5:
				return SlidingFrame;
			case 6:
				return SlidingX2Frame;
			case 7:
				return SlidingWing;
			case 8:
				return Link;
			case 9:
				return Jamb;
			case 10:
				return DoorSill;
			case 11:
				return WideBar;
			case 12:
				return TSliding;
			case 13:
				return MovableSliding;
			// Codes 14 to 19 have no constant, so they reach the default branch and give Any.
			case 20:
				return Bead;
			default:
				// Unlisted codes, including -1, come back as Any rather than throwing.
				return Any;
		}
	}
}
