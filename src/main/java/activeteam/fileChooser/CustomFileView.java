package activeteam.fileChooser;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * 
 * Permite custom view
 *
 */
public class CustomFileView extends FileView {
	/**
	 * The icon and description apply only to files whose extension is in _vExtensions; other files
	 * get null.
	 */
	protected ImageIcon _icon = null;
	protected String	_vExtensions[] = null;
	protected String 	_description = null;
	
	/**
	 * Constructor
	 * 
	 * @param icon		iconita pentru fisier
	 * @param vExt		vectorul de extensii posibile
	 * @param descr		descrierea
	 */
	public CustomFileView(ImageIcon icon, String[] vExt, String descr) {
		_icon = icon;
		_vExtensions = vExt;
		_description = descr;
	}

	// Procedures to Return the File Name of a File
	public String getName(File f) {
		return null;  // let the L&F FileView figure this out
	}

	public String getDescription(File f) {
		return null;  // let the L&F FileView figure this out
	}

	public Boolean isTraversable(File f) {
		return null;  // let the L&F FileView figure this out
	}
	
	/**
	 * Provides a name to the Type of File displayed in JFileChooser GUI
	 */
	public String getTypeDescription(File f) {
		String extension = Extension.getExtension(f);
		String type = null;

		// A file without an extension keeps type null.
		if (extension != null) {
			if (Extension.isValidExtension(_vExtensions, extension)) {
				type = _description;
			} 
		}
		
		// A null type lets the look-and-feel supply its default description.
		return type;
	}

	/**
	 * Procedure to Return the Icon for the File if valid
	 */
	public Icon getIcon(File f) {
		String extension = Extension.getExtension(f);
		Icon icon = null;

		if (extension != null) {
			if (Extension.isValidExtension(_vExtensions, extension)) {
				icon = _icon;
			} 
		}

		// A null icon lets the look-and-feel show its default icon for this file.
		return icon;
	}
}
