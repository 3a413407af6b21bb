/*
 * Lists swing kinds with integer codes and converts a code back with getType. None (-2) is a real
 * code of its own, while Any covers every unlisted code.
 */
package activeteam.pt.core;

/**
 * <p>
 * It specifies swing type.
 * </p>
 */
public enum SwingType {
	Any(-1), None(-2), NoLever(0), TurnOnly(1), TiltTurn(2), Up(3), Down(4), HorizSliding(5), VertSliding(6);

	private int	_value	=	-1;

	private SwingType(int value){
		_value = value;
	}

	/**
	 * Only codes 0, 1 and 2 count, so NoLever, TurnOnly and TiltTurn return true; the sliding, Up,
	 * Down, None and Any kinds return false.
	 */
	public boolean CanTurn(){
		return (_value == 0 || _value == 1 || _value == 2);
	}

	public int value(){
		return _value;
	}

	public static SwingType getType(int t){
		switch (t){
			case 0:
				return NoLever;
			case 1:
				return TurnOnly;
			case 2:
				return TiltTurn;
			case 3:
				return Up;
			case 4:
				return Down;
			case 5:
				return HorizSliding;
			case 6:
				return VertSliding;
			case -2:
				return None;
			default:
				// -1 and any other unlisted code give Any.
				return Any;
		}
	}
}
