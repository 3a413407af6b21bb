/*
 * Holds one update-list line: URL, local path, byte size, version and update flag.
 */
package activeteam.toolkit;

class FileDownloaderEntry{
	protected String _fileUrlAddr = null;
	protected String _fileLocalAddr = null;
	protected int _fileSize = 0;
	protected int _fileVer  = 0;
	protected boolean _needsUpdate = false;
}
