package activeteam.pt.prj.core;

import activeteam.core.IListItem;
import activeteam.local.PTMessages;
import activeteam.pt.core.MaterialType;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.toolkit.ATToolkit;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Project used material (piece)
 */
public class CarpentryMaterial implements IListItem, Serializable {
	/**
	 * Shared by all materials. getPriceFromList reads it whenever a material has a non-zero
	 * weight, so it must be set first.
	 */
	public static PTAppLogic _appLogic = null;
	
	public String _code = "";
	public MaterialType _category = MaterialType.Unknown;
	protected String _name = "";
	public String _serial = "";
	
	private double _weight = 0.0;
	public double _price = 0.0;	
	
	public String _description = "";
	public int _piecesInWarehouse = 0;	
	public int _width = 0;
	/**
	 * Transient, so it is not persisted; readResolve and the copy constructor reset it to 0.
	 */
	public transient int _usedPieces = 0;
	
	//-------------------------------------------------------------------------
	// Fields whose meaning depends on the type of material
	//-------------------------------------------------------------------------

	/** For pcs-specific material, holds the number of needed pieces;
	 * for len-specific material, holds the total nr of lengths of all pieces */
	public int _totalNrPieces = 0;
	/** Used only for len-specific materials */
	public int _totalLength = 0;
	/** For Glass is the total area of all pieces */
	public double _totalArea = 0.0;
	public transient FrameCondition _filter = new FrameCondition(0);
	public LinkedList _piecesList = new LinkedList();
	
	/**
	 * Changing this value makes previously serialized instances unreadable by Java serialization.
	 */
	private static final long serialVersionUID = 42L;
	
	//-------------------------------------------------------------------------
	// Class constructors
	//-------------------------------------------------------------------------
	
	/**
	 * Default constructor.
	 * Use this constructor to create a generic carpentry project material.
	 */
	public CarpentryMaterial() {
		super();
	}
	
	/**
	 * Creates a material and initialize its primary properties from the specified model. 
	 * Data will be not cloned but copied.
	 * @param model Db material that serves as template for new material
	 */
	public CarpentryMaterial(CarpentryMaterial model) {
		// Only catalog fields are copied; the per-project totals, used pieces, filter and pieces
		// list start empty.
		_category = model._category;
		_code = model._code;
		_name = model._name;
		_serial = model._serial;
		_weight = model._weight;
		_price = model._price;
		_description = model._description;
		_width = model._width;
		_piecesInWarehouse = model._piecesInWarehouse;
		
		_usedPieces = 0; //Used internally for warehouse query
		_totalNrPieces = 0; _totalLength = 0; _totalArea = 0.0; //Used internally for report
		_filter = new FrameCondition(0); _piecesList = new LinkedList();
	}
	
	//-------------------------------------------------------------------------
	// Class methods
	//-------------------------------------------------------------------------
	
	/**
	 * Extract information from given material to this object, adding to the
	 * piecesList.
	 * @param material Material from which information will be extracted
	 */
	public final void mergeFrom(CarpentryMaterial material) {
		_totalNrPieces += material._totalNrPieces;
		_totalLength += material._totalLength;
		_totalArea += material._totalArea;
		// Pieces are shared by reference with the source list, not copied.
		_piecesList.addAll(material._piecesList);
	}
	
	/**
	 * Adds an entry to the list of material pieces.
	 * @param piece Identifies the piece being added
	 */
	public final void addPiece(MaterialsPiece piece) {
		// Null pieces are ignored. Length counts only for pieces with zero area, so glass adds
		// area but no length.
		if( piece == null) return;
		
		_totalNrPieces += piece._nrPieces;
		_totalArea += piece._area;
		if(piece._area == 0.0) _totalLength += piece._length;
		_piecesList.addLast(piece);
		}
	
	public final String toString() {
		String name = "";
		MaterialsPiece fstPiece = null;
		
		name = _code + " : ";
		if(_piecesList == null || _piecesList.isEmpty()) {
			if(_totalNrPieces != 0) name += (_totalNrPieces + " " + PTMessages.getString("pieces") + " x ");
		} else {
			// Only the first piece is described. For an empty list the total piece count is shown
			// instead, or nothing when it is zero.
			fstPiece = (MaterialsPiece)_piecesList.getFirst();
			if(_category == MaterialType.Profile || _category == MaterialType.LenDependent  
					|| _category == MaterialType.PerimeterDependent) {
				if(fstPiece._length != 0) name += (fstPiece._length + " " + PTMessages.getString("mm") + " x ");
			} else {
				if(_category == MaterialType.Glass)
					name += (ATToolkit._mmDoubleFormat.format(fstPiece._area) + " " + PTMessages.getString("sqm") + " x ");
				else {
					if(fstPiece._nrPieces != 0) name += (fstPiece._nrPieces + " " + PTMessages.getString("pieces") + " x ");
				}
			}
		}
		name += (" " + _name);
		return name;
	}
	
	private double parseNumber(String number) {
		double val = 0.0;
		
		try{ val = Double.parseDouble(number); } 
		catch(Exception ex) { 
			// Null or empty input yields 0 silently; any other unparsable text shows an error
			// dialog and also yields 0.
			if(number == null || number.length() == 0) return val;
			JOptionPane.showMessageDialog(
					null, PTMessages.getString("ElemWithCode") + " \"" + _code + "\" " +
			PTMessages.getString("invalidFloatNo") + " (" + number + ").\n" +
			PTMessages.getString("ModifyInDB"),
			PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
		}
		return val;
		}
	
	/**
	 * Sets the material name.
	 */
	public void setName(String name) {
		_name = name;
	}
	
	//-------------------------------------------------------------------------
	// Public interface
	//-------------------------------------------------------------------------
	
	/**
	 * @see activeteam.core.IListItem#getName()
	 */
	public String getName() {
		return _name;
	}
	
	public final double getUnitCost() {
		double conversion = 0;
				
		//Get from price list a conversion ratio, if existing 
		conversion = getPriceFromList();
		
		// Example: a profile with weight 2 and list price 5 costs 5 * 2 / 1000 = 0.01. Glass
		// always uses its own price.
		switch(_category) {
		case Glass:
			return _price;
		case Profile:
		case LenDependent:
		case PerimeterDependent:
			if(conversion != 0.0) return (conversion * _weight / 1000.0);
			else return (_price / 1000.0);
		default:
			// With a non-zero weight, conversion is the list price or else _price, multiplied by
			// the weight.
			if(_weight != 0.0) return (conversion * _weight);
			else return _price;
		}
	}
	
	public final double getTotalAmount(boolean ignoreWeight) {
		switch(_category) {
		case Profile: 
		case LenDependent:
		case PerimeterDependent:
			// Lengths are in mm. Example: 3200 mm at weight 1.5 gives 3.2 * 1.5 = 4.8, or 3.2 with
			// ignoreWeight.
			if(_weight != 0.0 && !ignoreWeight) return ( _totalLength / 1000.0) * _weight;
			else return _totalLength / 1000.0; //lm.
		case Glass:
			return _totalArea;
		default:
			if(_weight != 0.0 && !ignoreWeight) return ( _totalNrPieces) * _weight;
			else return _totalNrPieces; //pieces;
		}
	}
	
	public final void setPrice(String price) {
		_price = parseNumber(price);
	}
	
	public final double getTotalValue()  {
		double price = 0.0;

		price = getPriceFromList();
		// Falls back to _price when there is no weight or no list price.
		if(price == 0.0) price = _price;
		return (price * getTotalAmount(false));
	}
	
	public final void setWeight(String weight) {
		_weight = parseNumber(weight);
	}
	
	public final int getFreePieces() {
		return (_piecesInWarehouse - getPiecesToDeduct());
	}
	
	public final void commitUsedPieces() {
		// The stock count is reduced without a floor at zero, then used pieces are cleared.
		_piecesInWarehouse -= getPiecesToDeduct();
		_usedPieces = 0;
	}
	
	private int getPiecesToDeduct() {
		int pieces = 0;
		
		if(_category != MaterialType.PerimeterDependent) pieces = _usedPieces;
		else {
			//Gaskets are counted in whole meters, since lengths are recorded in mm
			pieces = _usedPieces / 1000;
			// Rounds up to whole metres. Example: 2500 mm used deducts 3, while 2000 mm deducts 2.
			if(_usedPieces % 1000 != 0) pieces++;
		}
		return pieces;
	}
	
	public final void setUsedPieces(int pieces) {
		_usedPieces = pieces;
	}
	
	public final void addUsedPieces(int pieces) {
		_usedPieces += pieces;
	}
	
	public final boolean hasWeight() {
		if(_weight != 0.0) return true;
		else return false;
	}
	
	public static String getTypeName(MaterialType category) {
		String name = "";
		
		switch(category) {
		case Profile:
			name = PTMessages.getString("Profiles");
			break;
		case LenDependent:
			name = PTMessages.getString("Beads");
			break;
		case Glass:
			name = PTMessages.getString("Glass");
			break;
		case Fittings:
			name = PTMessages.getString("Fittings");
			break;
		case Accessory:
			name = PTMessages.getString("Accessories");
			break;
		case PerimeterDependent:
			name = PTMessages.getString("Gaskets");
			break;
		default:
			name = PTMessages.getString("Others");
		}
		return name;
	}
	
	public static String getUnitName(MaterialType category) {
		String name = PTMessages.getString("pieces");
		
		switch(category) {
		case Profile:
		case LenDependent:
		case PerimeterDependent:
			name = PTMessages.getString("lm");
			break;
		case Glass:
			name = PTMessages.getString("sqm");
			break;
		}
		return name;
	}
	
	public static void registerAliases(XStream xStream) {
		xStream.alias("CarpentryMaterial", CarpentryMaterial.class);
		
		xStream.aliasField("code", CarpentryMaterial.class, "_code");
		// Catalog fields are left out of project XML, so a loaded material keeps only its code,
		// totals and pieces. XStream skips the transient _usedPieces.
		xStream.omitField(CarpentryMaterial.class, "_category");
		xStream.omitField(CarpentryMaterial.class, "_name");
		xStream.omitField(CarpentryMaterial.class, "_serial");
		xStream.omitField(CarpentryMaterial.class, "_weight");
		xStream.omitField(CarpentryMaterial.class, "_price");
		xStream.omitField(CarpentryMaterial.class, "_description");
		xStream.omitField(CarpentryMaterial.class, "_piecesInWarehouse");
		xStream.omitField(CarpentryMaterial.class, "_width");		
		xStream.aliasField("totalNrPieces", CarpentryMaterial.class, "_totalNrPieces");
		xStream.aliasField("totalLength", CarpentryMaterial.class, "_totalLength");
		xStream.aliasField("totalArea", CarpentryMaterial.class, "_totalArea");
		xStream.omitField(CarpentryMaterial.class, "_filter");
		xStream.aliasField("piecesList", CarpentryMaterial.class, "_piecesList");
		}
	
	//-------------------------------------------------------------------------
	// Private methods
	//-------------------------------------------------------------------------
	
	//Gets the price for this material's description from the profile prices list
	private double getPriceFromList() {
		double profWeight = 0; 
		Float prof = null;
		
		if(_weight != 0.0) {
			// The list is keyed by description. A missing or zero entry falls back to _price, and
			// a zero weight always returns 0.
			prof = (Float)CarpentryMaterial._appLogic.carpentrySettings._profilePricesHash.get(_description);
			if(prof != null) {
				profWeight = prof.floatValue();
				if(profWeight == 0.0) profWeight = _price;
			} else profWeight = _price;
		} 
		return profWeight;
	}
	
	/**
	 * Runs after deserialization: transient fields come back as 0 and null, so the filter is
	 * rebuilt here.
	 */
	private Object readResolve() {
		_usedPieces = 0;
		_filter = new FrameCondition(0);
		return this;
	}
}
