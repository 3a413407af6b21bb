package activeteam.pt.prj.core;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class BasicBar implements Serializable, Comparable {
	public int _length = 0;
	private int _medianLength = 0;
	
	private final static long serialVersionUID = 2011;
	
	//-------------------------------------------------------------------------
	// Class constructor
	//-------------------------------------------------------------------------
	
	/**
	 * Class constructor.
	 * @param len Bar length
	 */
	public BasicBar(int len) {
		_length = len;	
	}

	/**
	 * If a median length has been set for this bar it is returned,
	 * otherwise regular length is returned.
	 * @return Effective length
	 */
	public final int getEffectiveLength() {
		// Zero means no median set, so a median of 0 falls back to the regular length.
		if(_medianLength == 0) return _length;
		else return _medianLength;
	}

	/**
	 * Sets a median length that is used instead of the regular length.
	 * @param len Median length
	 */
	public final void setMedianLength(int len) {
		_medianLength = len;
	}
	
	public static void registerAliases(XStream xStream) {
		xStream.alias("BasicBar", BasicBar.class);
		
		// Renaming these fields breaks XML written with these element names.
		xStream.aliasField("length", BasicBar.class, "_length");
		xStream.aliasField("medianLength", BasicBar.class, "_medianLength");
		}
	
	/**
	 * Compares this bar to another one by length, longer bars first.
	 */
	public final int compareTo(Object obj) {
		// Throws ClassCastException for non-bar arguments.
		BasicBar otherBar = (BasicBar)obj;
		
		// Ordering uses the raw length, not the effective length, so a median length never changes
		// sort position; equal lengths compare as 0.
		if(otherBar._length == this._length) return 0;
		else {
			if(otherBar._length > this._length) return 1;
			else return -1;
		}
	}
}
