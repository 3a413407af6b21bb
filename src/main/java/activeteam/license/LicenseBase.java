package activeteam.license;

import activeteam.core.AppLogic;
import activeteam.core.NotificationInfo;
import activeteam.license.algorithm.RandomKeyAlgorithm;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.HWUtils;
import activeteam.toolkit.LogWriter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Licence state: a trial expiry date, an activation key bound to a machine id, and a weekly server
 * registration. logic and status are transient. After deserialization, status is null so validate
 * recomputes it, and logic must be set again before registerOnline runs.
 */
public class LicenseBase implements Serializable
{
    public transient AppLogic logic = null;
    public boolean updateRequired = false;
    public boolean keyAccepted = false;
    public String serverMessage = "";
    public Date expiryDate = null;
    private Date lastCheck = new Date();
    private Calendar checkCalendar = null;
    protected long machineId = 123l;
    protected transient LicenseStatus status = null;
    private static final long serialVersionUID = 42l;

    public LicenseBase(AppLogic logic, Date expiry)
    {
        this.logic = logic;
        this.expiryDate = expiry;
    }

    /**
     * Validate the license.<br>
     * Possible reasons for an invalid license are a client system time modification, an expiration date reached or if the current app version is unregistered on the server.
     * @return true if the license is valid, false otherwise
     */
    public final boolean validate()
    {
        // The status is computed once and then cached. Later calls return it until activate or a
        // server rejection changes it.
        if (status == null)
        {
            refreshMachineId();
            // The server check runs first, so a rejection overrides both an accepted key and an
            // expiry date.
            if (!registerOnline())
                status = LicenseStatus.Rejected;
            else
                if (!keyAccepted)
                    if (expiryDate == null)
                        status = LicenseStatus.Expired;
                    else
                        if (lastCheck.compareTo(new Date()) > 0)
                            status = LicenseStatus.Fake;
                        else
                        {
                            lastCheck = new Date();
                            if (lastCheck.compareTo(expiryDate) > 0)
                            {
                                status = LicenseStatus.Expired;
                                // Clearing expiryDate makes every later validation report Expired
                                // without comparing dates.
                                expiryDate = null;
                            }
                            else
                                status = LicenseStatus.Valid;
                        }
                else
                    status = LicenseStatus.Valid;
        }
        return isValid();
    }

    /**
     * Check a given activation key against the locally computed key based on the random key algorithm.
     * @param key activation key
     * @return true if the keys match, false otherwise
     */
    public final boolean activate(String key)
    {
        keyAccepted = false;
        // Status starts as Invalid, so any failure below leaves the licence unusable, and validate
        // will not recompute it.
        status = LicenseStatus.Invalid;
        // The first three characters of the key are ignored, and keys of three characters or fewer
        // are rejected. Example: for "ABC12345" only "12345" is compared, against the generated
        // number without its first three digits.
        String activationKey = key.length() > 3 ? key.substring(3) : null;
        if (activationKey != null)
            try
            {
                refreshMachineId();
                RandomKeyAlgorithm keyGen = new RandomKeyAlgorithm();
                if (activationKey.equals(Long.toString(keyGen.generate(machineId)).substring(3)))
                {
                    // Clearing checkCalendar forces a server call now instead of reusing this
                    // week's result.
                    checkCalendar = null;
                    if (registerOnline())
                    {
                        keyAccepted = true;
                        expiryDate = null;
                        status = LicenseStatus.Valid;
                    }
                }
            }
            catch (Exception e)
            {
                LogWriter.printLog(0, "Invalid xxx format!", e);
            }
        return isValid();
    }

    public final boolean isValid()
    {
        if (status == LicenseStatus.Valid)
            return true;
        else
            return false;
    }

    public final boolean isRejected()
    {
        if (status == LicenseStatus.Rejected)
            return true;
        else
            return false;
    }

    /**
     * Build the unique machine id for the client app instance based on the C drive hard disk serial number or MAC address.
     * @return unique id
     */
    public static long computeMachineId()
    {
        String uniqueSrc = "";
        if (ATToolkit.isWindowsPlatform())
            uniqueSrc = HWUtils.getHddSN("C");
        // The MAC address is tried only when the disk serial is empty or the platform is not
        // Windows.
        if (uniqueSrc.length() == 0 && ATToolkit.hasInternetConnection())
            uniqueSrc = HWUtils.getMacAddress();
        // fall back to a fixed machine id source
        if (uniqueSrc.length() == 0)
            uniqueSrc = "128872966";
        // Hashes below the constant have it added once. Example: a hash of 5 becomes 128872971.
        // Larger hashes are kept unchanged.
        long reserved = uniqueSrc.hashCode();
        if (reserved < 128872966)
            reserved += 128872966;
        return reserved;
    }

    /**
     * Try to refresh the field machineId based on the computeMachineId value and clear any dependencies assotiated to it.
     */
    protected final void refreshMachineId()
    {
        long newId = computeMachineId();
        // A changed id drops the accepted key and the weekly check, since both belong to the
        // previous machine.
        if (machineId != newId)
        {
            checkCalendar = null;
            keyAccepted = false;
            machineId = newId;
        }
    }

    /**
     * Try to notify the registration server for the current app version.
     * @return false if the server rejected the registration, true otherwise
     */
    protected final boolean registerOnline()
    {
        // check to see if the registration server was hit before during the current week
        // and avoid traffic overhead
        Calendar rightNow = new GregorianCalendar();
        // A call in the same week number as the last attempt returns true without contacting the
        // server.
        if (checkCalendar != null && checkCalendar.get(Calendar.WEEK_OF_YEAR) == rightNow.get(Calendar.WEEK_OF_YEAR))
            return true;
        // The attempt is recorded before contacting the server, so an offline or failed attempt
        // also counts for the week.
        checkCalendar = rightNow;
        // No internet connection counts as a successful registration.
        if (!ATToolkit.hasInternetConnection())
            return true;
        try
        {
            NotificationInfo notifInfo = logic.getNotifInfo();
            RegistrationClient client = new RegistrationClient("http://www.vendor.example/admin/reg.php");
            client.addParam("reg_unique_id", Long.toString(machineId));
            client.addParam("reg_date", new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
            client.addParam("reg_config", sanitize(notifInfo._appInfo));
            client.addParam("reg_contact", sanitize(notifInfo._contact));
            // The IP address is prefixed to the email value, joined by an underscore.
            client.addParam("reg_email", sanitize(ATToolkit.getIPAddr() + "_" + notifInfo._email));
            client.addParam("reg_tel", sanitize(notifInfo._tel));
            serverMessage = client.execute();
            // Only the exact replies UPDATE and REGISTRATION OK are accepted. Any other reply
            // rejects the licence, clears key and expiry, and stays in serverMessage.
            if (serverMessage.compareTo("UPDATE") == 0)
            {
                updateRequired = true;
                serverMessage = "";
                return true;
            }
            else
                if (serverMessage.compareTo("REGISTRATION OK") == 0)
                {
                    serverMessage = "";
                    return true;
                }
                else
                {
                    keyAccepted = false;
                    expiryDate = null;
                    checkCalendar = null;
                    status = LicenseStatus.Rejected;
                    return false;
                }
        }
        catch (Exception ex)
        {
            // Transport errors are logged and treated as success.
            LogWriter.printLog(0, "Error sending notification!", ex);
        }
        return true;
    }

    /**
     * Sanitize the given string for http transmission.
     * @param what input string
     * @return filtered string
     */
    private static String sanitize(String what)
    {
        if (what == null)
            return "none";
        // Only spaces are replaced. Null becomes "none".
        return what.replace(" ", "_");
    }
}
