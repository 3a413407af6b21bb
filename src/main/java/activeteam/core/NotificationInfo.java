/*
 * Plain holder for notification data; AppLogic.getNotifInfo fills only _appInfo.
 */
package activeteam.core;

public class NotificationInfo {
	public String _uniqueId = "";
	public String _appInfo = "";
	public String _contact = "";
	public String _email = "";
	public String _tel = "";
}
