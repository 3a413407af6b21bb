/*
 * Computes a trial key from the machine id and the current month and year.
 */
package activeteam.license.algorithm;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CurrentKeyAlgorithm implements KeyAlgorithm
{

    public final long generate(long machineId)
    {
        Calendar rightNow = new GregorianCalendar();
        int month = rightNow.get(Calendar.MONTH) + 1;
        int year = rightNow.get(Calendar.YEAR);
        long reserved = month * 19349;
        // Repeated multiplication raises the month product to at least ten digits; for January,
        // 19349 becomes 75779216909 after two rounds.
        while (reserved / 1000000000l == 0)
            reserved *= 1979;
        reserved += year * 7;
        reserved += machineId;
        return reserved;
    }
}
