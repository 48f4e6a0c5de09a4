/*
 * The result object that DLParser hands to the native calls. It extends ValidationResult with
 * parse details. The no-argument constructor leaves the arrays, lists, Status and ValidationCode
 * non-null, and the full constructor keeps that by calling it first.
 */
package net.wellenix.parsers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class ParserResult extends ValidationResult {
    public IdentityCardPresenter IdentityCardPresenter;
    public String[] ParcedFields;
    public String[] FailedFields;
    public String Specification;
    public String ParserVersion;
    public String ParserId;
    public int AamvaVersion;
    public String ParserClassName = "";
    public int Confidence;
    public String Status;
    public List<ValidationError> ValidationErrors;
    public List<ValidationError> ValidationWarnings;
    public List<ValidationError> ValidationBarcodePDF417Errors;

    public ParserResult() {
        this.IdentityCardPresenter = new IdentityCardPresenter();
        // ValidationCode is the inherited field, so setting it here means it is not null after
        // construction.
        this.ValidationCode = new ValidationCode();
        this.ParcedFields = new String[0];
        this.FailedFields = new String[0];
        this.Status = "";
        ValidationErrors = new ArrayList<>();
        ValidationWarnings = new ArrayList<>();
        ValidationBarcodePDF417Errors = new ArrayList<>();
    }

    public ParserResult(IdentityCardPresenter identityCardPresenter, String[] parcedFields, String[] failedFields, String specification, String parserVersion, UUID parserId, int aamvaVersion, String parserClassName, int confidence, String status, int numberOfFailedValidation) {
        // This runs first so the lists and ValidationCode exist. The arrays passed in are then
        // stored by reference, and a null argument replaces the empty defaults.
        this();
        this.IdentityCardPresenter = identityCardPresenter;
        this.ParcedFields = parcedFields;
        this.FailedFields = failedFields;
        this.Specification = specification;
        this.ParserVersion = parserVersion;
        // With a null default, Objects.toString keeps a null UUID as null instead of the text
        // "null".
        this.ParserId = Objects.toString(parserId, null);
        this.AamvaVersion = aamvaVersion;
        this.ParserClassName = parserClassName;
        this.Confidence = confidence;
        this.Status = status;
    }
}
