/*
 * Checks CheckLicenseNumberFormat by its Status, IsValid and Code. For CA in the USA, "a1234567"
 * passes and "12345678" is a known but invalid format. An unknown jurisdiction and an empty number
 * both give Status false.
 */
package net.wellenix.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.wellenix.parsers.interfaces.CheckLicenseNumberFormatResult;
import org.junit.jupiter.api.Test;

class LicenseNumberFormatTest {
    /**
     * Joins the three result fields with spaces so that a single assertEquals compares all of them
     * together.
     */
    static String outcome(CheckLicenseNumberFormatResult result) {
        return result.Status + " " + result.IsValid + " " + result.Code;
    }

    @Test
    void checksNumbersByJurisdiction() {
        var parser = new DLParser("licence text");
        assertEquals("true true OK", outcome(parser.CheckLicenseNumberFormat("CA", "USA", "a1234567")));
        assertEquals("true false InvalidFormat", outcome(parser.CheckLicenseNumberFormat("CA", "USA", "12345678")));
        assertEquals("false false UnknownJurisdiction", outcome(parser.CheckLicenseNumberFormat("XX", "USA", "A1234567")));
        assertEquals("false false EmptyNumber", outcome(parser.CheckLicenseNumberFormat("CA", "US", "")));
    }
}
