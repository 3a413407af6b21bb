package activeteam.toolkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hardware identifiers used to tell one computer from another.
 */
public abstract class HWUtils {
	/**
	 * Reads the volume serial number of a Windows drive with "vol".
	 *
	 * @param drive	drive letter, e.g. "C"
	 * @return the serial (e.g. "1A2B-3C4D"), or "" on failure
	 */
	public static String getHddSN(String drive) {
		try {
			// The command is passed as an array, so the drive text reaches cmd as a single
			// argument. "/c" makes cmd exit after vol, so waitFor below returns.
			Process p = Runtime.getRuntime().exec(new String[] {"cmd", "/c", "vol", drive + ":"});
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			Pattern serial = Pattern.compile("[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}");
			String line, sn = "";
			while ((line = in.readLine()) != null) {
				Matcher m = serial.matcher(line);
				// Every matching line overwrites sn, so the last match in the output wins.
				if (m.find())
					sn = m.group();
			}
			in.close();
			// The output is read to the end before waiting, so the process cannot block on a full
			// output pipe.
			p.waitFor();
			return sn;
		} catch (Exception e) {
			LogWriter.printLog(0, "Cannot read the serial number of drive " + drive, e);
			return "";
		}
	}

	/**
	 * @return the MAC address of the first non-loopback interface
	 * (e.g. "00-1A-2B-3C-4D-5E"), or "" on failure
	 */
	public static String getMacAddress() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				byte[] mac = ni.getHardwareAddress();
				// Interfaces without a hardware address are skipped. "First" means first in the
				// order NetworkInterface lists them.
				if (ni.isLoopback() || mac == null || mac.length == 0)
					continue;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++)
					sb.append(String.format((i == 0) ? "%02X" : "-%02X", mac[i]));
				return sb.toString();
			}
		} catch (Exception e) {
			LogWriter.printLog(0, "Cannot read the MAC address", e);
		}
		return "";
	}
}
