/*
 * Keeps a local list of downloadable files in step with a remote list and downloads files whose
 * version has risen. Both lists are tab-separated text with one entry per line: source URL,
 * relative local path, byte size and integer version. Construction does all the comparison: it
 * fetches the remote list into a numbered temporary file, reads both lists, and flags new or newer
 * entries in _currEntries. needsUpdate then reports whether anything is flagged. downloadUpdates
 * fetches the flagged files, reports progress through an IHook, and rewrites the local list only
 * if every download succeeded.
 */
package activeteam.toolkit;

import activeteam.core.AppSettings;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class FileDownloader {
	public FileDownloader(AppSettings appSettings, String tmpDir) {
		// set the references
		_appSettings = appSettings;

		// download the update information file from the server
		String tmpUpdatesFile = tmpDir + "update" + s_currUpdatesFileNr + ".txt";
		
		s_currUpdatesFileNr++;
		FileDownloaderEntry newEntry = new FileDownloaderEntry();
		newEntry._fileUrlAddr = _appSettings._newAppUpdatesUrl;
		newEntry._fileLocalAddr = tmpUpdatesFile;
		// The size only matters for progress, and no updater is passed here. If this download
		// fails, importEntries logs the error and returns an empty list, so no entries are
		// flagged.
		newEntry._fileSize = 100;
		newEntry._fileVer  = 1;
		download(newEntry, null);
		
		// get the remote/current updates files contents
		_newEntries = importEntries(tmpUpdatesFile);
		_currEntries = importEntries(_appSettings._appUpdatesFileName);
		
		// update the current entries
		updateCrtEntries();
	}
	
	public boolean downloadUpdates(IHook updater){
		boolean downloadSuccess = true;
		// go through the current entries and download their respective
		// files from the server if they are marked for updating
		for(FileDownloaderEntry entry : _currEntries)
			if(entry._needsUpdate) {
				// A failed entry does not stop the loop, and the remaining flagged files are still
				// tried.
				if(!download(entry, updater))
					downloadSuccess = false;
			}
		
		// Exporting only after full success leaves the stored versions unchanged after any
		// failure. The next run therefore flags the same entries again, even though _currEntries
		// already holds the raised versions.
		if(downloadSuccess){
			exportCurrEntries();
		}
		return downloadSuccess;
	}
	
	public boolean needsUpdate() {
		boolean needsUpdate = false;
		for(FileDownloaderEntry entry:_currEntries)
			if(entry._needsUpdate) needsUpdate = true;
		return needsUpdate;
	}
	
	public static String getVersion(String appUpdatesFileName) {
		LinkedList<FileDownloaderEntry> currEntries = importEntries(appUpdatesFileName);
		
		if(currEntries==null || currEntries.size()<=0) 
			return null;
					
		String appVersion = "";
		// The first entry's version digits are read as major, minor, then the rest: 123 gives
		// "1.2.3", 1204 gives "1.2.04", 12 gives "1.2" and 5 gives "5".
		int ver = currEntries.getFirst()._fileVer;
		String strVersion = ver + "";
		
		if(strVersion.length()<=0) 
			return null;
		
		appVersion = strVersion.substring(0,1);
		strVersion = strVersion.substring(1);
		
		if(strVersion.length()>0) {
			appVersion += "."+strVersion.substring(0,1);
			strVersion = strVersion.substring(1);
			if(strVersion.length()>0) {
				appVersion += "."+strVersion;
			}
		}
		
		return appVersion;
	}
	
	/**
	 * Private members
	 */
	private static LinkedList<FileDownloaderEntry> importEntries(String updatesFile){
		FileDownloaderEntry newEntry = null;
		LinkedList<FileDownloaderEntry> entries = new LinkedList<FileDownloaderEntry>();
		
		try {
			// For a missing file, getInputStream returns null and the reader constructor throws.
			// The outer catch logs this and the list stays empty.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					ATToolkit.getInputStream(updatesFile, null)));
			String strLine = null;
			
			while( (strLine = in.readLine()) != null) {
				// Blank lines and lines starting with "#" are skipped. Each other line needs four
				// tab-separated tokens. A missing token or a non-integer size or version logs the
				// line and skips it, and extra tokens are ignored.
				if(strLine.length()!=0 && !strLine.startsWith("#")) {
					try{
						StringTokenizer st = new StringTokenizer(strLine, "\t");
						newEntry = new FileDownloaderEntry();
						newEntry._fileUrlAddr  = st.nextToken();
						newEntry._fileLocalAddr = st.nextToken();
						newEntry._fileSize    = Integer.parseInt(st.nextToken());
						newEntry._fileVer     = Integer.parseInt(st.nextToken());
						entries.add(newEntry);
					} catch(Exception e){
						LogWriter.printLog(0, "Line \"" + strLine + "\" contains errors!" , e);
					}
				}
			}
			
			in.close();
		} catch(Exception e){
			LogWriter.printLog(0, "Cannot read " + updatesFile, e);
		}
		
		return entries;
	}
	
	private void exportCurrEntries(){
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(_appSettings._appUpdatesFileName)); 
			for(FileDownloaderEntry item:_currEntries){
				// The trailing tab gives an empty last field, which StringTokenizer skips, so the
				// written file reads back through importEntries.
				out.write(item._fileUrlAddr + '\t' + item._fileLocalAddr + '\t' + item._fileSize + '\t' + item._fileVer + '\t');
				out.newLine();
			}
			out.close();
		} catch(Exception e){
			LogWriter.printLog(0, "Unable to export current entries!", e);
		}
	}
	
	private static boolean download(FileDownloaderEntry entry, IHook updater){
		boolean res = true;
		URL url;
		OutputStream out = null;		
		URLConnection conn = null;
		InputStream in = null;
		
		try {
			// Progress is passed as a percentage string, starting at "0".
			if(updater!=null) updater.update(entry._fileLocalAddr, "0");
			
			url = new URL(entry._fileUrlAddr);
			conn = url.openConnection();
			in = conn.getInputStream();
			// getParent is null for a bare file name, which mkParentDirs ignores.
			ATToolkit.mkParentDirs(new File(entry._fileLocalAddr).getParent());
			out = new BufferedOutputStream( new FileOutputStream(entry._fileLocalAddr) );
			byte[] buffer = new byte[1024];
         	long numWritten = 0;
         	int numRead;
	        while((numRead = in.read(buffer)) != -1) {
	            out.write(buffer, 0, numRead);
	            numWritten += numRead;
	            if(updater!=null) 
	            	updater.update(entry._fileLocalAddr, (numWritten*100/entry._fileSize) + "");
	        }
		} catch (Exception e) {
			LogWriter.printLog(0, "Error while downloading from " + entry._fileUrlAddr, e);
			res = false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e1) {
				LogWriter.printLog(0, "Error while downloading from " + entry._fileUrlAddr, e1);
			}
		}
		return res;
	}
	
	private void updateCrtEntries(){
		// see if there is newer data
		for(FileDownloaderEntry newEntry : _newEntries){
			// Remote entries with rejected local paths are dropped before matching, so they are
			// never flagged or exported.
			if(!isSafeLocalPath(newEntry._fileLocalAddr)) {
				LogWriter.printLog(0, "Entry \"" + newEntry._fileLocalAddr + "\" has an invalid local path!", null);
				continue;
			}
			boolean isNew = true;
			for(FileDownloaderEntry currEntry : _currEntries){
				// Entries match by exact local path string, so "lib/a.jar" and "lib\a.jar" count
				// as different files. Only a strictly higher remote version flags an update, and
				// only the version is copied. The current entry keeps its URL and size.
				if(currEntry._fileLocalAddr.compareTo(newEntry._fileLocalAddr)==0){
					if(newEntry._fileVer>currEntry._fileVer){
						// need an update to this one
						currEntry._fileVer = newEntry._fileVer;
						currEntry._needsUpdate = true;
					}					
					isNew = false;
					break;
				}
			}
			// Unmatched remote entries are appended already flagged, so the next export adds them
			// to the local list.
			if(isNew) {
				newEntry._needsUpdate = true;
				_currEntries.addLast(newEntry);
			}
		}
	}
	
	private static boolean isSafeLocalPath(String path) {
		// Accepts only relative paths. It rejects absolute paths, a leading slash or backslash,
		// any colon as in a drive letter, and any ".." segment when split on either separator. For
		// example, "lib/a.jar" passes, while "lib/../x" and "C:x" fail.
		if(path == null || path.length() == 0) return false;
		if(new File(path).isAbsolute() || path.startsWith("/") || path.startsWith("\\") || path.indexOf(':') >= 0)
			return false;
		for(String part : path.split("[/\\\\]"))
			if(part.equals("..")) return false;
		return true;
	}

	/**
	 * These are the private members that keep store information
	 * about the application settings and text files imported from
	 * the server.
	 */
	private AppSettings _appSettings = null;
	private LinkedList<FileDownloaderEntry> _newEntries = null;
	/**
	 * Loaded from _appUpdatesFileName, merged with the remote entries, and written back by
	 * exportCurrEntries.
	 */
	private LinkedList<FileDownloaderEntry> _currEntries = null;
	
	/**
	 * Shared by all instances and raised once per construction.
	 */
	static int s_currUpdatesFileNr = 0;
}
