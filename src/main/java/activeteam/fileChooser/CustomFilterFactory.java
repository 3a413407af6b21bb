package activeteam.fileChooser;

/**
 * Factoring pentru CustomFilter 
 *
 */
public class CustomFilterFactory {
	/**
	 * Each filter is created on its first request and then reused. Its description is the literal
	 * pattern, not a localized string.
	 */
	private static CustomFilter _pdfFilter = null;
	private static CustomFilter _pwpFilter = null;
	private static CustomFilter _zipFilter = null;
	private static CustomFilter _csvFilter = null;
	private static CustomFilter _imgFilter = null;

	/**
	 * Lazzy CustomFilter pentru PWP file
	 * 
	 * @return
	 */
	public static CustomFilter getPwpFilter() {
		if(_pwpFilter == null) {
			String vExt[] = new String[1];
			vExt[0] = "pwp";
			// The extension has no leading dot. The dot appears only in the displayed "*.pwp"
			// pattern.
			_pwpFilter = new CustomFilter(vExt, "*.pwp");
		}		
		return _pwpFilter;
	}
	
	/**
	 * Lazzy CustomFilter pentru PDF file
	 * 
	 * @return
	 */
	public static CustomFilter getPdfFilter() {
		if(_pdfFilter == null) {
			String vExt[] = new String[1];
			vExt[0] = "pdf";
			_pdfFilter = new CustomFilter(vExt, "*.pdf");
		}		
		return _pdfFilter;
	}
	
	/**
	 * Lazzy CustomFilter pentru Zip file
	 * 
	 * @return
	 */
	public static CustomFilter getZipFilter() {
		if(_zipFilter == null) {
			String vExt[] = new String[2];
			vExt[0] = "zip"; 
			_zipFilter = new CustomFilter(vExt, "*.zip");
		}		
		return _zipFilter;
	}
	
	/**
	 * Lazzy CustomFilter pentru CSV file
	 * 
	 * @return
	 */
	public static CustomFilter getCsvFilter() {
		if(_csvFilter == null) {
			String vExt[] = new String[2];
			vExt[0] = "csv"; 
			_csvFilter = new CustomFilter(vExt, "*.csv");
		}		
		return _csvFilter;
	}

	/**
	 * Lazzy CustomFilter pentru operatiile ce tin de imagini
	 * 
	 * @return
	 */
	public static CustomFilter getImgFilter() {
		if(_imgFilter == null) {
			String vExt[] = new String[1];
			vExt[0] = "jpg"; 
			// Only "jpg" passes, so other image files are hidden while this filter is active.
			_imgFilter = new CustomFilter(vExt, "*.jpg");
		}		
		return _imgFilter;
	}
}
