package activeteam.pt.prj.core;

import activeteam.core.IListItem;
import activeteam.pt.core.TmplType;

import com.thoughtworks.xstream.XStream;

public class MaterialsPiece extends BasicBar implements IListItem {

	public String _name   = null; // Nome de material
	public TmplType _tmplType = TmplType.Any; 
	public int 		_height   = 0; // Altura do material usado para obter a area
	public int 		_nrPieces = 0; // Quantidade de material que eh necessario para atender a execucao da esquadria
	public double 	_area     = 0.0; // Área necessaria de material para atender a execucao da esquadria
	public String 	_location = null; // Nome da barra onde o material é utilizado
	public double 	_angle1   = 90.0; // Ângulo de corte na extremidade inicial
	public double 	_angle2   = 90.0; // Ângulo de corte na extremidade final
	
	/**
	 * UID
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Construtor
	 */
	public MaterialsPiece() { super(0); }
	
	/**
	 * Construtor apenas para material solto de perfil. CUIDADO!!!
	 * @param name - Nome do material
	 * @param tmplType
	 */
	public MaterialsPiece (String name, TmplType tmplType) { 
		// Sets only name and type. Length, height and area stay 0, so getName shows 0 mm for a
		// profile.
		super(0);
		_name = name;
		_tmplType = tmplType;
	}

	/**
	 * Construtor de objeto parcial apenas para requisitar o material.
	 * @param length - Tamanho da barra a ser cortada
	 * @param height - Tamanho do material a ser consumido para compor a area utilizada 
	 * @param nrPieces - Quantidade de peças de perfil para atender os cortes
	 * @param location - Nome da barra onde o material em questao será utilizado
	 */
	public MaterialsPiece(int length, int height, int nrPieces, String location) { 
		super(length);
		// super already stored the length. setSize stores it again and fills _height and _area
		// from it.
		setSize(length, height);
		_nrPieces = nrPieces; 
		_location = location;
	}
	
	/**
	 * Metodo sobrecarregado que retorna getName()
	 */
	@Override
	public final String toString() { return getName(); }

	/**
	 * Ajusta <tt>_length</tt>, <tt>_height</tt> e <tt>_area</tt> da barra.
	 * @param length - In millimeters
	 * @param height - In millimeters
	 */
	public final void setSize(int length,int height) { 
		_length = length; 
		_height = height;
		// Millimetre sides give square metres: 2000 x 500 gives 1.0. Only setSize keeps _area in
		// step, so assigning _length or _height directly leaves it stale.
		_area = (((double)_length/1000.0)*((double)_height/1000.0));
	}	

	/**
	 * Monta uma String de angulos "AngIni==AngEnd"
	 * @return - String com os angulos do material
	 */
	public final String describeAngles() {
		// A tolerance of 0.1 degree picks the 45/45 and 90/90 pictures. Other pairs print as
		// truncated integers: 30.7 and 60 give "30==60".
		if(_angle1 < 45.1 && _angle1 > 44.9 && _angle2 < 45.1 && _angle2 > 44.9)
			return "/=====\\";
		else if(_angle1 < 90.1 && _angle1 > 89.9 && _angle2 < 90.1 && _angle2 > 89.9)
			return "|=====|";
		else
			return (int)_angle1+"=="+(int)_angle2;
	}	

	/**
	 * Obtains the <tt>MaterialsPiece</tt> list item name.
	 * @return The <tt>MaterialsPiece</tt> list item name.
	 */
	@Override
	public String getName() {
		// Only profiles append the length. Other types show the bare name, and a null name prints
		// as "null".
		if(_tmplType == TmplType.Profile)
			return _name+" => "+_length+" mm";
		else
			return _name;
	}

	/**
	 * Sets the <tt>MaterialsPiece</tt> list item name.
	 * @param name
	 */
	public void setName(String name) {
	}

	/**
	 * Register aliases
	 * @param xs
	 */
	public static void registerAliases(XStream xs) {
		// These names become the XML element names. Renaming one stops existing files from mapping
		// to that field.
		xs.alias("MaterialsPiece", MaterialsPiece.class);
		xs.aliasField("name"     , MaterialsPiece.class, "_name");
		xs.aliasField("tmplType" , MaterialsPiece.class, "_tmplType");
		xs.aliasField("height"   , MaterialsPiece.class, "_height");
		xs.aliasField("nrPieces" , MaterialsPiece.class, "_nrPieces");
		xs.aliasField("area"     , MaterialsPiece.class, "_area");		
		xs.aliasField("location" , MaterialsPiece.class, "_location");
		xs.aliasField("angle1"   , MaterialsPiece.class, "_angle1");		
		xs.aliasField("angle2"   , MaterialsPiece.class, "_angle2");		
	}


}
