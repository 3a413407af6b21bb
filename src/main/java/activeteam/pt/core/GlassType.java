/*
 * Lists glass fillings with integer codes; getType maps codes 0 to 5 one-to-one back to their
 * constants.
 */
package activeteam.pt.core;

/**
 * <p>
 * It describes the type of framing glass.
 * </p>
 */
public enum GlassType
{
	Any(-1), Empty(0), GlassX1(1), GlassX2(2), GlassX3(3), Panel(4), Paneling(5);
	
	private int _value = -1;
	
	private GlassType(int value)
	{
		_value = value;
	}
	
	public int value()
	{
		return _value;
	}
	
	public static GlassType getType(int t)
	{
		switch(t)
		{
		case 0:
			return Empty;
		case 1:
			return GlassX1;
		case 2:
			return GlassX2;
		case 3:
			return GlassX3;
		case 4:
			return Panel;
		case 5:
			return Paneling;
		default:
			// Every other code, such as -1 or 6, yields Any, so an unexpected stored value never
			// throws.
			return Any;
		}
	}
}
