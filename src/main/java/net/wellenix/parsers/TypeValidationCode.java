/*
 * Kinds that a ValidationError reports in its TypeValidationCode field.
 */
package net.wellenix.parsers;

public enum TypeValidationCode {
    NotSet,
    Data,
    Structure
}
