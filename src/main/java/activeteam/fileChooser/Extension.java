package activeteam.fileChooser;

import java.io.File;

/**
 * Extensii de fisiere pentru filtre si view-uri
 *
 */
class Extension {
	/**
	 * @return the lower-case text after the last '.' of the file name, or null
	 */
	static String getExtension(File f) {
		String name = f.getName();
		int i = name.lastIndexOf('.');
		// i > 0 rejects names starting with a dot, and the upper bound rejects a trailing dot.
		// Example: Photo.JPG gives "jpg".
		if (i > 0 && i < name.length() - 1)
			return name.substring(i + 1).toLowerCase();
		return null;
	}

	/**
	 * @param vExt	the valid extensions; null entries are skipped
	 * @return true if ext is one of vExt
	 */
	static boolean isValidExtension(String[] vExt, String ext) {
		for (int i = 0; i < vExt.length; i++) {
			if (vExt[i] != null && vExt[i].equals(ext))
				return true;
		}
		return false;
	}
}
