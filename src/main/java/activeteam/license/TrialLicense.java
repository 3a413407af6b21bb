package activeteam.license;

import activeteam.core.AppLogic;
import activeteam.license.algorithm.CurrentKeyAlgorithm;
import activeteam.license.algorithm.KeyAlgorithm;
import activeteam.license.algorithm.LegacyKeyAlgorithm;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.LogWriter;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class TrialLicense extends LicenseBase implements Serializable
{
    /**
     * The presence of any of these config entries selects CurrentKeyAlgorithm instead of
     * LegacyKeyAlgorithm.
     */
    private static transient String[] legacyConfigKeys = { "PROFILink2" };
    private static final long serialVersionUID = 2011L;

    public TrialLicense(AppLogic app, Date date)
    {
        super(app, null);
    }

    /**
     * Validate the given trial key against the locally generated key based on the key generator algorithm selected by the app configuration.
     * @param key input trial key
     * @return true if validation succeded, false otherwise
     */
    public final boolean sanitize(String key)
    {
        // Reset first so that any failure below, including a thrown exception, leaves the status
        // Invalid.
        keyAccepted = false;
        status = LicenseStatus.Invalid;
        KeyAlgorithm keyGen = new LegacyKeyAlgorithm();
        for (int i = 0; i < legacyConfigKeys.length; i++)
            if (logic._settings._config.contains(legacyConfigKeys[i]))
            {
                keyGen = new CurrentKeyAlgorithm();
                break;
            }
        try
        {
            refreshMachineId();
            int days = 0;
            // A single digit after "D" gives the trial length in days; "D0" or no prefix means one
            // month.
            if (key.startsWith("D"))
            {
                days = Integer.parseInt(key.substring(1, 2));
                key = key.substring(2);
            }
            long master = Long.parseLong(key);
            // registerOnline runs only when the key matches, since && short-circuits.
            if (master == keyGen.generate(machineId) && registerOnline())
            {
                status = LicenseStatus.Valid;
                Calendar rightNow = new GregorianCalendar();
                if (days == 0)
                    rightNow.add(Calendar.MONTH, 1);
                else
                    rightNow.add(Calendar.DAY_OF_MONTH, days);
                this.expiryDate = rightNow.getTime();
            }
        }
        catch (Exception e)
        {
        }
        // A null or non-numeric key throws, and the exception is caught, so the status stays
        // Invalid.
        return isValid();
    }

    /**
     * Read a trial license from a file.
     * @param filePath serialization file path
     * @return the TrialLicense stored in the file, or null if the file holds no TrialLicense or cannot be read
     */
    public static TrialLicense readFromFile(String filePath)
    {
        try
        {
            Object o = ATToolkit.readObjectFromFile(filePath, null);
            // Any other object, including null, yields null.
            if (!(o instanceof TrialLicense))
                return null;
            else
                return (TrialLicense) o;
        }
        catch (Exception e)
        {
            LogWriter.printLog(1, "Error while reading the " + filePath + " file!", e);
            return null;
        }
    }
}
