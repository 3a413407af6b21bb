/*
 * Common contract: each key algorithm maps a machine id to a long key.
 */
package activeteam.license.algorithm;

public interface KeyAlgorithm
{
    public abstract long generate(long machineId);
}
