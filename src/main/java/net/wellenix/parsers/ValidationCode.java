/*
 * Validation flags on a result, all starting false, with NewDoc empty.
 */
package net.wellenix.parsers;

public class ValidationCode {
    public Boolean IsValid = false;
    public Boolean IsWarning = false;
    public Boolean BarcodePDF417IsWell = false;
    public String NewDoc = "";

}
