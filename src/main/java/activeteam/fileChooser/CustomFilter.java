package activeteam.fileChooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filrtru pentru cautare
 *
 */
public class CustomFilter extends FileFilter {
	protected String	_vExtensions[] = null;
	protected String 	_description = null;
	
	/**
	 * Constructor
	 * 
	 * @param vExt		vectorul de extensii posibile
	 * @param descr		descrierea
	 */
	public CustomFilter(String[] vExt, String descr) {
		_vExtensions = vExt;
		_description = descr;
	}
	
	/**
	 * Accept all directories and files with a valid extension
	 */
	public boolean accept(File f) {
		// Directories always pass, so the user can still browse into folders.
		if (f.isDirectory()) {
			return true;
		}

		// Pentru fisiere
		String extension = Extension.getExtension(f);
		// Files without an extension are always rejected.
		if (extension != null) {
			if (Extension.isValidExtension(_vExtensions, extension)) {
				return true;
			}
		}

		// Altfel
		return false;
	}

	/**
	 * The description of this filter.
	 */
	public String getDescription() {
		return _description;
	}
}
