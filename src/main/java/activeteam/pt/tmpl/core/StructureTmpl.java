package activeteam.pt.tmpl.core;

import activeteam.core.IListItem;
import activeteam.pt.core.TmplType;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * This class is an abstract representation of the frame, glass and profile structure to get reference on real materials from these types. 
 * Range, dependency range and color specify compatibility of the template.
 * Correction1 and Correction2 are optional corrections of the structure.
 */
public abstract class StructureTmpl implements IListItem, Serializable {
	/**
	 * Only the name is non-transient, so serialization keeps just the name. All other data travels
	 * through getDataAsString.
	 */
	public String _name = new String("");
	public transient TmplType _tmplType = TmplType.Any;
	public transient String _range = IListItem.SelectionAny;
	public transient String _dependencyRange = IListItem.SelectionAny;
	public transient String _color = IListItem.SelectionAny;
	public transient int _minCompatibleHeight = 0;
	public transient int _maxCompatibleHeight = 0;
	public transient int _minCompatibleWidth = 0;
	public transient int _maxCompatibleWidth = 0;

	public transient int _correction1 = 0;
	public transient int _correction2 = 0;
	public transient LinkedList<IListItem> _materials = new LinkedList<IListItem>();
	
	/**
	 * Field values must not contain "|" or be empty. StringTokenizer splits on it and skips empty
	 * tokens, which shifts the later fields.
	 */
	public static final String _delimiter = "|";
	
	private static final long serialVersionUID = 2011L;

	public StructureTmpl(String name) {
		this._name = name;
	}

	/**
	 * Returns clone of this object with defined new name.
	 * @param name
	 */
	public abstract StructureTmpl clone(String name);
	
	/**
	 * Copies only common data of the structure templates.
	 * @param newTmpl
	 */
	protected void copyCommonDataTo(StructureTmpl newTmpl) {
		// The name is not copied; the subclass constructor sets it. Material items are shared by
		// reference between both lists.
		newTmpl._tmplType = this._tmplType;
		newTmpl._range = this._range;
		newTmpl._dependencyRange = this._dependencyRange;
		newTmpl._color = this._color;
		newTmpl._minCompatibleWidth = this._minCompatibleWidth;
		newTmpl._maxCompatibleWidth = this._maxCompatibleWidth;
		newTmpl._minCompatibleHeight = this._minCompatibleHeight;
		newTmpl._maxCompatibleHeight = this._maxCompatibleHeight;
		newTmpl._correction1 = this._correction1;
		newTmpl._correction2 = this._correction2;
		
		newTmpl._materials.addAll(this._materials);
	}
	
	/**
	 * Equals method compares this template with the template passed by name.
	 */
	public boolean equals(Object obj) {
		// Equality is by name only, so templates of different types with the same name are equal.
		if ((obj != null) && (obj instanceof StructureTmpl)) {
			StructureTmpl tmpl = (StructureTmpl)obj;
			if ( this._name.compareTo(tmpl._name) == 0 ) {
				return true;
			}
	    	return false;
		}
	    return false; 
	}
	
	/**
	 * Returns the name of the template.
	 */
	public String toString() {
		return getName();
	}
	
	/**
	 * Returns string representation of the structure template.
	 */
	public String getDataAsString() {
		// Ten fields in a fixed order: name|range|dependencyRange|color|c1|c2|minW|maxW|minH|maxH.
		// Subclasses append their own fields.
		String data = _name + _delimiter + _range + _delimiter + _dependencyRange + _delimiter 
			+ _color + _delimiter + _correction1 + _delimiter + _correction2
			+ _delimiter + _minCompatibleWidth + _delimiter + _maxCompatibleWidth + _delimiter
			+ _minCompatibleHeight + _delimiter + _maxCompatibleHeight;
		return data;
	}
	
	/**
	 * Gets data from the StringTokenizer String formatted array. 
	 * The structure array must begin with "name".
	 * @param st
	 */
	public void getDataFromStringTokenizer(StringTokenizer st) {
		// The read order must mirror getDataAsString exactly. Too few tokens throws
		// NoSuchElementException.
		_name = st.nextToken(); 			//0
		_range = st.nextToken();			//1
		_dependencyRange = st.nextToken();	//2
		_color = st.nextToken();			//3
		
		_correction1 = Integer.parseInt( st.nextToken() ); 	//4
		_correction2 = Integer.parseInt( st.nextToken() ); 	//5
		
		_minCompatibleWidth = Integer.parseInt( st.nextToken() ); //6
		_maxCompatibleWidth = Integer.parseInt( st.nextToken() ); //7
		_minCompatibleHeight = Integer.parseInt( st.nextToken() ); //8
		_maxCompatibleHeight = Integer.parseInt( st.nextToken() ); //9
	}
	
	/**
	 * Compares this template with range and color.
	 * @param range
	 * @param color
	 */
	public boolean isCompatibleWith(String range, String color) {
		// A criterion fails only when both sides are specific and differ. SelectionAny on either
		// side matches.
		if ( ((range.compareTo(IListItem.SelectionAny) != 0) && (_range.compareTo(IListItem.SelectionAny) != 0) && (_range.compareTo(range) != 0)) ||
			 ((color.compareTo(IListItem.SelectionAny) != 0) && (_color.compareTo(IListItem.SelectionAny) != 0) && (_color.compareTo(color) != 0)) ) {
			return false;
		}
		return true;
	}
	/**
	 * Compares this template with range, dependencyRange and color.
	 * @param range
	 * @param dependencyRange
	 * @param color
	 */
	public boolean isCompatibleWith(String range, String dependencyRange, String color) {
		// Same rule as above, with the dependency range checked as a third criterion.
		if ( ((range.compareTo(IListItem.SelectionAny) != 0) && (_range.compareTo(IListItem.SelectionAny) != 0) && (_range.compareTo(range) != 0)) ||
			 ((dependencyRange.compareTo(IListItem.SelectionAny) != 0) && (_dependencyRange.compareTo(IListItem.SelectionAny) != 0) && (_dependencyRange.compareTo(dependencyRange) != 0)) ||
			 ((color.compareTo(IListItem.SelectionAny) != 0) && (_color.compareTo(IListItem.SelectionAny) != 0) && (_color.compareTo(color) != 0)) ) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true if given template can be used for structure with such width and height. 
	 * @param width - structure width 
	 * @param height - structure height
	 */
	public boolean isCompatibleWith(int width, int height) {
		if ( isCompatibleWidth(width) && isCompatibleHeight(height) ) {
			return true;
		}
		return false;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String val) {
		_name = val;
	}
	
	public int getMaxCompatibleWidth() {
		return _maxCompatibleWidth;
	}
	
	private boolean isCompatibleWidth(int val) {
		// Both bounds 0 means unrestricted. Otherwise the bounds are inclusive: with 500 to 1500,
		// both 500 and 1500 pass but 1501 fails.
		if (_minCompatibleWidth == 0 && _maxCompatibleWidth == 0) {
			return true;
		}
		if ((val >= _minCompatibleWidth) && (val <= _maxCompatibleWidth)) {
			return true;
		}
		return false;
	}
	private boolean isCompatibleHeight(int val) {
		// Same rule for height. A max of 0 with a nonzero min rejects every height.
		if (_minCompatibleHeight == 0 && _maxCompatibleHeight == 0) {
			return true;
		}
		if ((val >= _minCompatibleHeight) && (val <= _maxCompatibleHeight)) {
			return true;
		}
		return false;
	}

	public static void aliasXStream(XStream xstream) {		 
		// Only the name needs an alias, because all other template fields are transient.
		xstream.alias("StructureTmpl", StructureTmpl.class);
		xstream.aliasField("name", StructureTmpl.class, "_name");
	}
}
