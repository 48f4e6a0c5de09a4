/*
 * Strictness levels that the DLParser Parse overloads pass as an EnumSet.
 */
package net.wellenix.parsers;

public enum ValidationStrictnessLevel {
    None,
    Friendly,
    Normal,
    Strict
}
