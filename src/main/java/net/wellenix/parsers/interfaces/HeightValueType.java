/*
 * Tags how a height value was written: its unit, a leading zero, or empty.
 */
package net.wellenix.parsers.interfaces;

public enum HeightValueType {
        NotSet,
        Inch,
        Foot,
        InchFirstSymbolZero,
        Centimeter,
        CentimeterWithOutUnit,
        Empty;
}
