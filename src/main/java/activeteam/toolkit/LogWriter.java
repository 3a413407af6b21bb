/*
 * Appends timestamped messages to app.log and exception stack traces to traceErr.log, and echoes
 * both to standard error. The files go in the AppLogic home directory once _appLogic is assigned,
 * otherwise in the user's home. Each call opens its files in append mode, writes, and closes them
 * again.
 */
package activeteam.toolkit;

import activeteam.core.AppLogic;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter
{

	private static String traceLogFilePath()
	{
    // getHomeDir is joined with no separator, so its value must already end with one.
    if(_appLogic != null)
      return _appLogic.getHomeDir()+"traceErr.log";
    else
      return System.getProperty("user.home")+"/traceErr.log";
  }

  private static String getAppLogFilePath()
	{
    if(_appLogic != null)
      return _appLogic.getHomeDir()+"app.log";
    else
      return System.getProperty("user.home")+"/app.log";
  }

	public static final String[] ERR_TYPES = {"ERROR", "WARNING", "NOTICE"};

	public static final int SEVERITY_ERROR   = 0;
	public static final int SEVERITY_WARNING = 1;
	public static final int SEVERITY_NOTICE  = 2;
  /**
   * Assigned by startup code, for example FileDownloaderPanel.main. While it is null, both paths
   * fall back to user.home.
   */
  public static      AppLogic _appLogic = null;

	public static void printLog(
		int severity, String logStr, Exception e
	)
	{
		try
		{
      String time = new SimpleDateFormat("dd.MM.yyyy hh.mm.ss")
              .format(new Date());
      if(logStr != null)
      {
        BufferedWriter logOut = new BufferedWriter(
          new FileWriter(getAppLogFilePath(), true)
        );
        // severity indexes ERR_TYPES, so only 0 to 2 work. Other values throw an index exception,
        // which the IOException handler does not catch.
        logOut.write(time+"\t["+ERR_TYPES[severity]+"]\t"+logStr);
        logOut.newLine();
        logOut.flush();
        logOut.close();
        System.err.println
					(time+"\t["+ERR_TYPES[severity]+"]\t"+logStr);
      }
			if( e != null )
			{
        BufferedWriter traceOut = new BufferedWriter(
          new FileWriter(traceLogFilePath(), true)
        );
        traceOut.write(time);
        traceOut.newLine();
        for(int i=0; i<e.getStackTrace().length; i++)
        {
          traceOut.write("\t\t"+e.getStackTrace()[i]);
          traceOut.newLine();
        }
        traceOut.newLine();
        traceOut.flush();
        traceOut.close();
        e.printStackTrace();
			}
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}
}
