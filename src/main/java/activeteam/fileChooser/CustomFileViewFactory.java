/*
 * Lazily builds one CustomFileView per file type and caches it in a static field. Each view pairs
 * an icon, the extension it recognizes and a localized description. Later calls return the same
 * instance.
 */
package activeteam.fileChooser;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;

/**
 * Factoring pentru CustomFileView 
 *
 */
public abstract class CustomFileViewFactory {
	/**
	 * Each field stays null until its getter first runs.
	 */
	private static CustomFileView _pdfFileView = null;
	private static CustomFileView _pwpFileView = null;
	private static CustomFileView _zipFileView = null;
	private static CustomFileView _csvFileView = null;
	private static CustomFileView _imgFileView = null;

	/**
	 * Lazzy CustomFileView pentru PWP file
	 * 
	 * @return
	 */
	public static CustomFileView getPwpFileView() {
		if(_pwpFileView == null) {
			String vExt[] = new String[1];
			vExt[0] = "pwp";
			// The description is read from PTMessages once, at creation. Later calls return the
			// cached view with that same text.
			_pwpFileView = new CustomFileView(IconFactory.getLogoIcon(), vExt, PTMessages.getString("prjFile"));
		}		
		return _pwpFileView;
	}
	
	/**
	 * Lazzy CustomFileView pentru PDF file
	 * 
	 * @return
	 */
	public static CustomFileView getPdfFileView() {
		if(_pdfFileView == null) {
			String vExt[] = new String[1];
			vExt[0] = "pdf";
			_pdfFileView = new CustomFileView(IconFactory.getIconFromImgs("pdf.gif"), vExt, PTMessages.getString("pdfFile"));
		}		
		return _pdfFileView;
	}
	
	/**
	 * Lazzy CustomFileView pentru CSV file
	 * 
	 * @return
	 */
	public static CustomFileView getCsvFileView() {
		if(_csvFileView == null) {
			String vExt[] = new String[2];
			vExt[0] = "csv"; 
			_csvFileView = new CustomFileView(IconFactory.getIconFromImgs("csv.gif"), vExt, PTMessages.getString("csvFile"));
		}		
		return _csvFileView;
	}
	
	/**
	 * Lazzy CustomFileView pentru Zip file
	 * 
	 * @return
	 */
	public static CustomFileView getZipFileView() {
		if(_zipFileView == null) {
			String vExt[] = new String[2];
			vExt[0] = "zip"; 
			_zipFileView = new CustomFileView(IconFactory.getIconFromImgs("zip.gif"), vExt, PTMessages.getString("zipFile"));
		}		
		return _zipFileView;
	}
	
	/**
	 * Lazzy custom fileView pentru operatiile ce tin de imagini
	 * 
	 * @return
	 */
	public static CustomFileView getImgView() {
		if(_imgFileView == null) {
			String vExt[] = new String[1];
			// Only the "jpg" extension is matched for images.
			vExt[0] = "jpg"; 
			_imgFileView = new CustomFileView(IconFactory.getIconFromImgs("img.gif"), vExt, PTMessages.getString("imgFile"));
		}		
		return _imgFileView;
	}
}
