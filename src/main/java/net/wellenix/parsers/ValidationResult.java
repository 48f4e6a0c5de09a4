/*
 * Base class of ParserResult, holding the validation issue lists and the ValidationCode flags.
 */
package net.wellenix.parsers;

import java.util.List;

public class ValidationResult {
    public List<ValidationError> ValidationErrors;
    public List<ValidationError> ValidationWarnings;
    public List<ValidationError> ValidationBarcodePDF417Errors;
    public ValidationCode ValidationCode;
    private int confidence;
}
