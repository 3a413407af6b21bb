/*
 * Static helpers for the rest of the program: a platform check, a network check, file-name and
 * directory handling, Java-serialized objects over files and sockets, file copying, day.month.year
 * parsing and two shared number formats. File reads go through getInputStream, which opens either
 * a local file or a path relative to an applet's code base, so readObjectFromFile and other
 * callers work in both settings. Many failures are logged through LogWriter and reported as null,
 * false or a fallback value rather than thrown. readObjectFromFile and the socket methods let
 * exceptions propagate.
 */
package activeteam.toolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JApplet;

public abstract class ATToolkit {
	public static boolean isWindowsPlatform() {
        String os = System.getProperty("os.name");
        // Prefix match on the os.name property, so any name starting with "Windows" counts, and a
        // missing property counts as not Windows.
        if ( os != null && os.startsWith(WIN_ID))
            return true;
        else
            return false;
    }
    
    public static boolean hasInternetConnection() {
    	try {
	        // Any failure to open a stream to this fixed web address yields false, whether the URL
	        // is malformed or the host cannot be reached.
	        URL url = new URL("http://www.oracle.com");
	        url.openStream();
	        return true;
        } catch(Exception e) {
        	return false;
        }
    }
    
    public static String getIPAddr() {
    	// Stays "unknown" when the local host cannot be resolved, because that exception is
    	// swallowed.
    	String ipAddr="unknown";
    	try {
    		InetAddress addr = InetAddress.getLocalHost();
    		// Get IP Address
    		ipAddr = addr.getHostAddress();
    	} catch(Exception e) {}
    	return ipAddr;
    }
    
    public static String applyExtToFilePath(String filePath, String ext) {
		String crtExt = "";
		int i=filePath.lastIndexOf('.');

		// A dot at index 0 or at the very end does not mark an extension, so ".txt" becomes
		// ".txt.txt". For "report.TXT" with ext "txt", i is 6 and crtExt is "txt", which matches
		// ignoring case, so the result is "report.txt". "a.b" with ext "c" keeps its ending and
		// becomes "a.b.c".
		if(i>0 &&  i<filePath.length()-1)
			crtExt = filePath.substring(i+1).toLowerCase();
		if(crtExt.compareToIgnoreCase(ext)==0)
			filePath = filePath.substring(0, i);
		return filePath + "." + ext;
	}
    
    public static Object readObjectFromFile(String fileName, JApplet applet) throws Exception {
    	ObjectInputStream ois = null;
		Object obj = null;
		
		// A null name is logged and null is returned without throwing.
		if(fileName == null) {
			LogWriter.printLog(0, "Invalid parameters for readObjectFromFile function!", null);
		} else {
			try{
				// getInputStream returns null on failure, and a null stream makes the
				// ObjectInputStream constructor throw, so that case is also logged and rethrown.
				ois = new ObjectInputStream ( getInputStream(fileName, applet) );
				obj = ois.readObject();
			}catch (Exception ex){
				LogWriter.printLog(0, "Error reading \"" +fileName+ "\" file!", ex);
				throw ex;
			} finally {
				if(ois != null)
					try {
						ois.close();
					} catch (Exception ex) {}
			}
		}
		return obj;
    }

    public static void writeObjectToFile(String fileName, Object object) {
    	ObjectOutputStream oos = null;
		
		// Bad parameters and write errors are only logged, and callers get no failure signal.
		if(fileName == null || object==null) {
			LogWriter.printLog(0, "Invalid parameters for writeObjectToFile function!", null);
		} else {
			try{
				oos = new ObjectOutputStream(new FileOutputStream(new File(fileName)));
			 	oos.writeObject(object);
			}catch (Exception ex){
				LogWriter.printLog(0, "Error writting \"" +fileName+ "\" file!", ex);
			} finally {
				if(oos != null)
					try {
						oos.close();
					} catch (Exception ex) {}
			}
		}
    }
    
    public static Object readObjectFromSocket(Socket socket) throws Exception {
		ObjectInputStream ois = new ObjectInputStream( socket.getInputStream() );
		Object obj = ois.readObject();
		// Closing a stream obtained from a socket also closes the socket, so each connection
		// carries a single object.
		ois.close();
		return obj;
    }

    public static void writeObjectToSocket(Socket socket, Object object) throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream( socket.getOutputStream() );
		oos.writeObject(object);
		// This close also closes the socket, so the peer reaches end of stream after this one
		// object.
		oos.close();
    }
    
    public static void mkParentDirs(String path){
		if(path==null) return;

		File auxFile = new File(path);
		
		// Creates path itself as a directory, not only its parents. Missing ancestors are made
		// first by recursion because mkdir creates one level only, and the mkdir result is
		// ignored.
		if(!auxFile.exists()) {
			File parentFile= auxFile.getParentFile();
			
			if(parentFile != null && !parentFile.exists())
				mkParentDirs(auxFile.getParent());
			auxFile.mkdir();
		}
    }
    
    public static boolean copyFile(String srcFilename, String dstFilename){
    	FileChannel srcChannel = null;
    	FileChannel dstChannel = null;
    	
    	try{
    		// Copying a file onto itself is skipped and still returns true, since opening the
    		// destination FileOutputStream would otherwise truncate the source to zero bytes.
    		if((new File(srcFilename)).getAbsoluteFile().compareTo((new File(dstFilename)).getAbsoluteFile())!=0){
    			srcChannel = (new FileInputStream (srcFilename)).getChannel();
        	    dstChannel = (new FileOutputStream (dstFilename)).getChannel();
        	    // A single transfer of the whole source size, written from destination offset 0.
        	    dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
    		}
    	}catch(IOException ioEx){
    		LogWriter.printLog(0, "Could not copy "+srcFilename+" to "+dstFilename+"!", ioEx);
    		return false;
    	}finally{
    		if (srcChannel!=null) try {srcChannel.close();} catch (IOException ex) { ;}
    		if (dstChannel!=null) try {dstChannel.close();} catch (IOException ex) { ;}
    	}
    	return true;
    }
    
    public static Date getDate(String token){
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		
		try{
			// With a ParsePosition, parse returns null on unparseable text instead of throwing. A
			// null token throws NullPointerException, which is caught, so both cases yield null.
			// Text after a valid date is ignored.
			date=sdf.parse(token, new ParsePosition(0));
		}catch(NullPointerException nullPtrEx){;}
		return date;
	}
    
    public static InputStream getInputStream(String fileName, JApplet applet) {
		// A null applet means a local file system path. Otherwise fileName is resolved as a URL
		// relative to the applet's code base. Both branches return null after logging a failure.
		if(applet==null)
			try {
				return new FileInputStream(fileName);
			} catch (IOException ex) {
				LogWriter.printLog(0, "Error reading \"" +fileName+ "\" file!", ex);
				return null;
			}
		else {
			try {
				URL url = new URL(applet.getCodeBase(), fileName);
				URLConnection conn = url.openConnection();
				return conn.getInputStream();
			} catch (Exception ex) {
				LogWriter.printLog(0, "Applet: Error reading \"" +fileName+ "\" file!", ex);
				return null;
			}
		}
	}
    
    /**
     * Shared formats with US symbols, so the decimal separator is '.' whatever the default locale.
     * Optional '#' digits drop trailing zeros, so 7.0 formats as "7" and 3.5 as "3.5". The money
     * format keeps at most two decimals and the mm format at most three.
     */
    public static DecimalFormat _moneyDoubleFormat = new DecimalFormat("#####0.##", new DecimalFormatSymbols(Locale.US));
	public static DecimalFormat _mmDoubleFormat    = new DecimalFormat("#####0.###",new DecimalFormatSymbols(Locale.US));

	private static final String WIN_ID = "Windows";

	/**
	 * Children are deleted depth-first because File.delete removes only empty directories. The
	 * result reflects only the final delete of path itself.
	 */
	public static boolean deleteDirectory(File path) {
		if(path.exists()) {
			File[] files = path.listFiles();
			for(int i=0; i<files.length; i++) {
		   		if(files[i].isDirectory()) {
		   			deleteDirectory(files[i]);
		   		}
		   		else {
		   			files[i].delete();
		   		}
			}
		}
		return (path.delete());
	}

	/**
	 * Works like deleteDirectory but keeps path itself, leaving it empty.
	 */
	public static void cleanUpDir(File path) {
		if(path.exists()) {
			File[] files = path.listFiles();
			for(int i=0; i<files.length; i++) {
		   		if(files[i].isDirectory()) {
		   			deleteDirectory(files[i]);
		   		}
		   		else {
		   			files[i].delete();
		   		}
			}
		}
	}

	public static void createDir(File path){
		// A regular file at path also triggers mkdir.
		if(!path.exists() || !path.isDirectory()){
			path.mkdir();
		}
	}
	
	public static String generateUniqueCode(){
		// Date.hashCode folds the current millisecond time into an int, so the code is a decimal
		// string that may be negative.
		return new Date().hashCode() + "";
	}
}
