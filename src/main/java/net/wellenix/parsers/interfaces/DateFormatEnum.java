/*
 * Labels a date string by its detected field order and separator, and also lists outcome states
 * such as empty, unparsed, too high or military.
 */
package net.wellenix.parsers.interfaces;

public enum DateFormatEnum {

    //основные форматы
    Unknown,
    DateIsEmpty,
    DateNotParsed,
    yyyyMMdd,
    MMddyyyy,
    yyyyMMddWithDash,
    MMddyyyyWithDash,
    UnknowFormat,
    UnknowFormatWithDash,
    TooHighValue,
    DateIsMILITARY,
    ddMMyyyy,
    ddMMyyyyWithDash,

    //дополнительные разделители
    yyyyMMddWithSlesh,
    yyyyMMddWithDot,
    MMddyyyyWithSlesh,
    MMddyyyyWithDot,
    ddMMyyyyWithSlesh,
    ddMMyyyyWithDot,

    UnknowFormatWithSlesh,
    UnknowFormatWithDot

}
