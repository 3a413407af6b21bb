/*
 * Lists opening sides with integer codes; getType converts a stored code back into a side.
 */
package activeteam.pt.core;

/**
 * <p>
 * It describes the opening type.
 * </p>
 */
public enum OpeningType {
    Any(-1),
    Left(0),
    Right(1);

    private int _value = -1;

    private OpeningType(int value){
        _value = value;
    }

    public int value(){
        return _value;
    }

    public static OpeningType getType(int t){
        switch(t){
            case 0:
                return Left;
            case 1:
                return Right;
            default:
                // Any code other than 0 or 1, such as -1 or 2, gives Any.
                return Any;
        }
    }
}
