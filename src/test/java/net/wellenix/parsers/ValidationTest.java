/*
 * Checks how the validation strictness level, or a set of levels, and optional barcode parameters
 * shape the errors, warnings and ValidationCode of a parse. A missing birth date is a warning
 * under Friendly, an error under Normal and ignored under None. A moved subfile offset is a
 * Structure error only when Strict is included. Barcode parameters that disagree with the record
 * produce one named PDF417 error each.
 */
package net.wellenix.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class ValidationTest {
    final DLParser parser = new DLParser("licence text");
    /**
     * Holds only the DL subfile, so its designator reads "DL0031", meaning offset 31 and then the
     * length.
     */
    final String record = ParseTest.record(ParseTest.DL);

    /**
     * Reduces errors to their Field names so that both the order and the set can be compared as
     * one list.
     */
    static List<String> fields(List<ValidationError> errors) {
        return errors.stream().map(error -> error.Field).toList();
    }

    @Test
    void missingBirthdateByLevel() {
        String noBirthdate = ParseTest.record(ParseTest.DL.replace("DBB01311990\n", ""));
        var friendly = parser.Parse(noBirthdate, ValidationStrictnessLevel.Friendly);
        assertEquals(List.of("Birthdate"), fields(friendly.ValidationWarnings));
        assertTrue(friendly.ValidationWarnings.get(0).isWarning && friendly.ValidationCode.IsWarning);
        assertTrue(friendly.ValidationErrors.isEmpty());
        var normal = parser.Parse(noBirthdate, ValidationStrictnessLevel.Normal);
        assertEquals(List.of("Birthdate"), fields(normal.ValidationErrors));
        assertFalse(normal.ValidationCode.IsValid);
        var none = parser.Parse(noBirthdate, ValidationStrictnessLevel.None);
        assertTrue(none.ValidationErrors.isEmpty() && none.ValidationWarnings.isEmpty() && none.ValidationCode.IsValid);
    }

    @Test
    void strictChecksTheDesignators() {
        // Changing 0031 to 0035 points the DL designator four characters past where the subfile
        // really starts. With Strict in the set, this yields exactly one Structure error named
        // "DL".
        var moved = parser.Parse(record.replace("DL0031", "DL0035"), EnumSet.of(ValidationStrictnessLevel.Normal, ValidationStrictnessLevel.Strict));
        assertEquals(List.of("DL"), fields(moved.ValidationErrors));
        assertEquals(TypeValidationCode.Structure, moved.ValidationErrors.get(0).TypeValidationCode);
        assertTrue(parser.Parse(record, ValidationStrictnessLevel.Strict).ValidationCode.IsValid);
    }

    @Test
    void checksBarcodeParameters() {
        var good = parser.Parse(record, new BarcodeParameters("pdf417", record.length(), 12, 10, "USA"));
        assertTrue(good.ValidationBarcodePDF417Errors.isEmpty() && good.ValidationCode.BarcodePDF417IsWell);
        // Four arguments differ from the good call: the symbol text, a length one more than the
        // record, 91 instead of 12, and CAN instead of the record's USA. The test expects exactly
        // four errors, in the order Serie, Rows, Size, CountryCode. The unchanged 10 adds none.
        var bad = parser.Parse(record, new BarcodeParameters("ERROR: no symbol", record.length() + 1, 91, 10, "CAN"));
        assertEquals(List.of("Serie", "Rows", "Size", "CountryCode"), fields(bad.ValidationBarcodePDF417Errors));
        assertFalse(bad.ValidationCode.BarcodePDF417IsWell || bad.ValidationCode.IsValid);
    }
}
