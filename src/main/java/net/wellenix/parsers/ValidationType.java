/*
 * Verification kinds stored in the TypeVerification field of ValidationError.
 */
package net.wellenix.parsers;

public enum ValidationType {
    Unknown,
    NotSet,
    LightVerification,
    StrictVerification,
    BarcodeParameters
}
