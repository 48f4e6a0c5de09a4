/*
 * Tags a weight reading as exact, a range, empty, or unset.
 */
package net.wellenix.parsers.interfaces;

public enum WeightValueType {
        NotSet,
        ExactValue,
        Range,
        Empty;
}
