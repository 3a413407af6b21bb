/*
 * Builds a key from a time-seeded three-digit prefix followed by a value derived only from the
 * machine id.
 */
package activeteam.license.algorithm;

import java.util.Date;
import java.util.Random;

public final class RandomKeyAlgorithm implements KeyAlgorithm
{
    public final long generate(long machineId)
    {
        Random randomGenerator = new Random(new Date().hashCode());
        long trimmed = machineId - 98959272l - machineId % 1000l;
        long multiplier = Math.abs(randomGenerator.nextInt() % 1000);
        // Keeps the prefix at three digits: values 0 to 99 become 128 to 227.
        if (multiplier < 100)
            multiplier += 128;
        long key2 = multiplier;
        key2 = Long.parseLong(key2 + "" + trimmed);
        return key2;
    }
}
