/*
 * Opens URLs and generated report files in the desktop browser by running external commands. On
 * Windows the URL is passed to the system URL handler; elsewhere a running browser is asked to
 * open it remotely and, if that command exits non-zero, a new browser is started with the URL.
 * displayFile optionally converts an HTML file to PDF first and then opens the result through
 * displayURL.
 */
package activeteam.toolkit;

import java.io.File;
import java.io.IOException;

public class BrowserControl {
	private static final String WIN_PATH = "rundll32";
	private static final String WIN_FLAG = "url.dll,FileProtocolHandler";
	private static final String UNIX_PATH = "firefox";
	private static final String UNIX_FLAG = "-remote openURL";

	public static void displayURL(String url){
		String cmd = null;
		
		try {
			if (ATToolkit.isWindowsPlatform()) {
				cmd = WIN_PATH + " " +  WIN_FLAG + " " + url;
				Runtime.getRuntime().exec(cmd);
			} else {
				// ask an already running Firefox to open the URL
				cmd = UNIX_PATH + " " + UNIX_FLAG + "(" + url + ")";
				Process p = Runtime.getRuntime().exec(cmd);
				try {
					// Blocks until the remote-open command ends; its exit code decides whether to
					// fall back to a fresh launch.
					int exitCode = p.waitFor();
					if (exitCode != 0){
						cmd = UNIX_PATH + " " + url;	// try opening up the browser
						p = Runtime.getRuntime().exec(cmd);
					}
				} catch (InterruptedException x) {
					LogWriter.printLog(0, "Error bringing up browser, cmd='" + cmd + "'", x);
				}
			}
		} catch (IOException x) {
			// couldn't exec browser
			LogWriter.printLog(0, "Could not invoke browser, command=" + cmd, x);
		}
	}
	
	public static void displayFile(String filePath, boolean showAsPDF){
		// filePath is a base name without extension: ".html" is the input and ".pdf" the output,
		// and any exception during conversion falls back to showing the HTML file.
		if(showAsPDF){
			try {
				Process p = null;
				if (ATToolkit.isWindowsPlatform())
					p = Runtime.getRuntime().exec("htmldoc --webpage -f \"" + filePath + ".pdf" + "\" \"" + filePath + ".html" + "\"");
				else
					p = Runtime.getRuntime().exec("./html2pdf/html2pdf file://" + (new File(filePath+".html")).getAbsolutePath() + " " + filePath + ".pdf");
				p.waitFor();
				filePath += ".pdf";
			} catch (Exception x) {
				LogWriter.printLog(0, "Error while generating PDF file!", x);
				filePath += ".html";
			} 
		} else 
			filePath += ".html";
		BrowserControl.displayURL("file://"+(new File(filePath)).getAbsolutePath());
	}

	public static void main(String[] args) {
		displayURL("http://www.javaworld.com");
	}
}
