/*
 * Outcomes a license check records; only Valid makes isValid true.
 */
package activeteam.license;

public enum LicenseStatus
{
    Valid, Invalid, Expired, Fake, Rejected;
}
