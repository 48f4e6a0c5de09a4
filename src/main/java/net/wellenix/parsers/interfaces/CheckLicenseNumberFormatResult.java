/*
 * Mutable holder for the outcome of a license-number format check; its Boolean fields can be null
 * as well as true or false.
 */
package net.wellenix.parsers.interfaces;

public class CheckLicenseNumberFormatResult {
    public Boolean Status;
    public Boolean IsValid;
    public String Message;
    public String Code;
}
