/*
 * Lists template kinds with integer codes; getType maps codes 0 to 5 back to their constants.
 */
package activeteam.pt.core;

/**
 * <p>
 * Template type
 * </p>
 */
public enum TmplType {
	Any(-1), Profile(0), Bead(1), Fitting(2), Wnd(3), Glass(4), Net(5);

	private int	_value	=	-1;

	private TmplType(int value){
		_value = value;
	}

	public int value(){
		return _value;
	}

	public static TmplType getType(int t){
		switch (t){
			case 0:
				return Profile;
			case 1:
				return Bead;
			case 2:
				return Fitting;
			case 3:
				return Wnd;
			case 4:
				return Glass;
			case 5:
				return Net;
			default:
				// Any other code, including -1, yields Any.
				return Any;
		}
	}
}
