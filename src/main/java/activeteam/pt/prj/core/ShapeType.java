/*
 * Named outline shapes, with a lookup from a numeric index.
 */
package activeteam.pt.prj.core;

public enum ShapeType {
	
	Rectangle,
	TrapezeR,
	TrapezeL,
	TrapezeLR,
	TrapezeHR,
	TrapezeHL,
	TrapezeHLR,
	TrapezeTR,
	TrapezeTL,
	Triangle,
	Rhombus,
	Arcade,
	Custom; // Unknown/custom
	
	/**
	 * Indexes 0 to 11 follow declaration order; any other value, such as 12 or -1, yields Custom.
	 */
	public static ShapeType fromIndex(int index) {
		switch(index){
			case 0: return Rectangle;
			case 1: return TrapezeR;
			case 2: return TrapezeL;
			case 3: return TrapezeLR;
			case 4: return TrapezeHR;
			case 5: return TrapezeHL;
			case 6: return TrapezeHLR;
			case 7: return TrapezeTR;
			case 8: return TrapezeTL;
			case 9: return Triangle;
			case 10: return Rhombus;
			case 11: return Arcade;
			default: return Custom;
		}
	}
}
