/*
 * Lists frame kinds with their stored integer codes, and getType turns a code back into a kind.
 * The mapping is not a perfect round trip, because two codes lead to Fixed.
 */
package activeteam.pt.core;

/**
 * <p>
 * It describes the type of frame.
 * </p>
 */
public enum FrameType {
    Any(-1), Fixed(-2), Wnd(0), Door(1), InteriorDoor(2), BalconyDoor(3), BeadFrame(10);

    private int _value = -1;

    private FrameType(int value) {
        _value = value;
    }

    public int value() {
        return _value;
    }

    public static FrameType getType(int t) {
        switch (t) {
        case 0:
            return Wnd;
        case 1:
            return Door;
        case 2:
            return InteriorDoor;
        case 3:
            return BalconyDoor;
        case -2:
        // Code 4 also maps to Fixed, so getType(4).value() returns -2, not 4.
        case 4:
            return Fixed;
        case 10:
            return BeadFrame;
        default:
            // Any unlisted code, including -1, falls back to Any.
            return Any;
        }
    }
}
