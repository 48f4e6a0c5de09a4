/*
 * Data record for a single validation issue. Its constructor is package-private, so only code in
 * this package can call new ValidationError().
 */
package net.wellenix.parsers;

public class ValidationError {
    public int Code = 0;
    public int ValidationCodeNumber = 0;
    public String Description = "";
    public String Details = "";
    public String Field = "";
    public ValidationType TypeVerification;
    public Boolean isWarning;
    public int Wight = 0;
    public TypeValidationCode TypeValidationCode;

    ValidationError() {
    }
}
