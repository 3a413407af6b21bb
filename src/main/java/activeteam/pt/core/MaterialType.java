/*
 * Lists material categories with integer codes; getType converts a stored code back into a
 * category.
 */
package activeteam.pt.core;

/**
 * <p>
 * Material types
 * </p>
 */
public enum MaterialType {
	Unknown(0), Profile(1), LenDependent(2), Glass(3), Fittings(4), Accessory(5), Other(6), PerimeterDependent(7);

	private int	_value	=	0;

	private MaterialType(int value){
		_value = value;
	}

	public int value(){
		return _value;
	}

	public static MaterialType getType(int t){
		switch (t){
			case 1:
				return Profile;
			case 2:
				return LenDependent;
			case 3:
				return Glass;
			case 4:
				return Fittings;
			case 5:
				return Accessory;
			case 6:
				return Other;
			case 7:
				return PerimeterDependent;
			default:
				// Code 0 and every code outside 1 to 7 end here, so an unknown value becomes
				// Unknown and no exception is thrown.
				return Unknown;
		}
	}
}
