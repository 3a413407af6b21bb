package activeteam.toolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Packs a directory into a zip file and unpacks it back to its place
 */
public class ZipPackager {
	/**
	 * Zips a directory; the entries keep the directory path
	 * @param dir - directory path (relative to the working directory)
	 * @param zip - zip file path
	 * @return true on success
	 */
	public static boolean zipDir(String dir, String zip) {
		try {
			// The zip file is created before the directory is read. A later failure leaves what
			// was written so far.
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
			try {
				addDir(new File(dir), out);
			}
			finally {
				out.close();
			}
		}
		catch(Exception e) {
			LogWriter.printLog(0, "Cannot zip \"" + dir + "\" into \"" + zip + "\"", e);
			return false;
		}
		return true;
	}
	/**
	 * Extracts a zip file relative to the working directory
	 * @param zip - zip file path
	 * @return true on success
	 */
	public static boolean unzipFile(String zip) {
		try {
			ZipFile zipFile = new ZipFile(zip);
			try {
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				while(entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					// Entry names are taken relative to the working directory, matching the paths
					// zipDir stores.
					File file = new File(entry.getName());
					// An entry whose name resolves outside the working directory, e.g. "../x",
					// fails the whole unzip. Files extracted before it stay.
					if(!file.getCanonicalFile().toPath().startsWith(new File("").getCanonicalFile().toPath()))
						throw new IOException("Entry \"" + entry.getName() + "\" is outside the working directory");
					if(entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					// zipDir writes no directory entries, so parent directories are created here
					// for each file.
					if(file.getParentFile() != null)
						file.getParentFile().mkdirs();
					InputStream in = zipFile.getInputStream(entry);
					// An existing file with the same path is overwritten.
					OutputStream out = new FileOutputStream(file);
					try {
						in.transferTo(out);
					}
					finally {
						out.close();
						in.close();
					}
				}
			}
			finally {
				zipFile.close();
			}
		}
		catch(Exception e) {
			LogWriter.printLog(0, "Cannot unzip \"" + zip + "\"", e);
			return false;
		}
		return true;
	}
	/**
	 * Returns the name of the directory holding the entry that ends with the given file name
	 * @param zip - zip file path
	 * @param fileName - file name to look for
	 * @return directory name, or null if there is no such entry
	 */
	public static String getParentDirName(String zip, String fileName) {
		try {
			ZipFile zipFile = new ZipFile(zip);
			try {
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				while(entries.hasMoreElements()) {
					File file = new File(entries.nextElement().getName());
					// The first matching entry wins. Only the last directory name is returned,
					// e.g. "a/b/c.txt" gives "b". Top-level entries have no parent and are
					// skipped.
					if(file.getName().equals(fileName) && file.getParentFile() != null)
						return file.getParentFile().getName();
				}
			}
			finally {
				zipFile.close();
			}
		}
		catch(Exception e) {
			LogWriter.printLog(0, "Cannot read \"" + zip + "\"", e);
		}
		return null;
	}
	/*
	 * Adds the files of a directory and of its subdirectories; lock files are left out
	 */
	private static void addDir(File dir, ZipOutputStream out) throws Exception {
		// listFiles gives null when dir is not a readable directory. Nothing is added then, and
		// zipDir still returns true with an empty zip.
		File[] files = dir.listFiles();
		if(files == null)
			return;
		for(File file : files) {
			if(file.isDirectory()) {
				addDir(file, out);
				continue;
			}
			if(file.getName().endsWith(".lck"))
				continue;
			// The entry name is the path as built from dir, so a relative dir gives relative
			// names. Separators become '/', e.g. "data\x.txt" becomes "data/x.txt".
			out.putNextEntry(new ZipEntry(file.getPath().replace(File.separatorChar, '/')));
			InputStream in = new FileInputStream(file);
			try {
				in.transferTo(out);
			}
			finally {
				in.close();
			}
			out.closeEntry();
		}
	}
}
