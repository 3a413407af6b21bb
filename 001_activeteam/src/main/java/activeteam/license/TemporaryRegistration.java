/*
 * Checks a temporary product code against keys computed from this installation's registration key.
 * On a match that also passes verifyRegistration, it marks the license Valid with an expiry date
 * counted from now. applyTemporaryCode resets the state first and reports the outcome through
 * isRegistered. readFromFile loads a saved instance back from disk.
 */
package activeteam.license;

import activeteam.core.AppLogic;
import activeteam.license.keys.ConfigKeyCalculator;
import activeteam.license.keys.KeyCalculator;
import activeteam.license.keys.StandardKeyCalculator;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.LogWriter;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class TemporaryRegistration
  extends LicenseBase
  implements Serializable
{
  /**
   * When the application config contains any of these entries, a second key calculator is also
   * accepted.
   */
  private static transient String[] configKeys = {"PROFILink"};
  private static final long serialVersionUID = 2011L;
  
  public TemporaryRegistration(AppLogic pApp, Date pCreationDate) { super(pApp, null); }
  
  public final boolean applyTemporaryCode(String pProductKey)
  {
    // Reset first so that a wrong or unparsable code leaves the license unregistered.
    this.checked = false;
    this.status = RegistrationStatus.Invalid;
    KeyCalculator staticKeyCalculator = new StandardKeyCalculator();
    KeyCalculator referenceKeyCalculator = null;
    for (int i = 0; i < configKeys.length; i++)
    {
      if (this.app._settings._config.contains(configKeys[i]))
      {
        referenceKeyCalculator = new ConfigKeyCalculator();
        break;
      }
    }
    try
    {
      // Must run before the key comparisons, which read this.registrationKey.
      prepareRegistrationKey();
      int tempNumber = 0;
      // A leading "D" and one digit give the number of days the code is valid
      if (pProductKey.startsWith("D"))
      {
        // For example "D5123456" gives 5 days and leaves "123456" as the key; a non-digit here
        // throws and is logged below.
        tempNumber = Integer.parseInt(pProductKey.substring(1, 2));
        pProductKey = pProductKey.substring(2);
      }
      long extraProductKey = Long.parseLong(pProductKey);
      if ((extraProductKey == staticKeyCalculator.calculateKey(this.registrationKey)) || ((referenceKeyCalculator != null) && (extraProductKey == referenceKeyCalculator.calculateKey(this.registrationKey)))) {
        if (verifyRegistration())
        {
          this.status = RegistrationStatus.Valid;
          Calendar now = new GregorianCalendar();
          // Zero days, from no prefix or from "D0", falls back to one calendar month.
          if (tempNumber != 0) {
            now.add(Calendar.DAY_OF_MONTH, tempNumber);
          } else {
            now.add(Calendar.MONTH, 1);
          }
          this.expiryDate = now.getTime();
        }
      }
    }
    catch (Exception e)
    {
      LogWriter.printLog(1, "Error in applyTemporaryRegistrationCode!", e);
    }
    return isRegistered();
  }
  
  public static TemporaryRegistration readFromFile(String pFile)
  {
    try
    {
      Object obj = null;
      // Anything that is not a TemporaryRegistration yields null, and so does a read failure.
      if (!((obj = ATToolkit.readObjectFromFile(pFile, null)) instanceof TemporaryRegistration)) {
        return null;
      }
      return (TemporaryRegistration)obj;
    }
    catch (Exception e)
    {
      LogWriter.printLog(1, "Error while reading the " + pFile + " file!", e);
    }
    return null;
  }
}
