/*
 * Computes a trial key from the machine id and the current month and year.
 */
package activeteam.license.algorithm;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class LegacyKeyAlgorithm implements KeyAlgorithm
{
    public final long generate(long machineId)
    {
        Calendar rightNow = new GregorianCalendar();
        int month = rightNow.get(Calendar.MONTH) + 1;
        int year = rightNow.get(Calendar.YEAR);
        long reserved = month * 15249;
        // Repeated multiplication raises the month product to at least ten digits; for January,
        // 15249 becomes 120171254151 after three rounds.
        while (reserved / 1000000000l == 0)
            reserved *= 199;
        reserved += year * 7;
        reserved += machineId;
        return reserved;
    }
}
