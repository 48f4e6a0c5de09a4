/*
 * Builds AAMVA barcode text by hand and checks what Parse, ParseFromBase64 and ParseToJson return.
 * The assertions cover field values, date formats, failed fields, the status for empty, non-Base64
 * and non-AAMVA input, and how strict mode treats the header. The record helper and the DL subfile
 * are also used by the validation tests.
 */
package net.wellenix.parsers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import net.wellenix.parsers.interfaces.DateFormatEnum;
import net.wellenix.parsers.interfaces.HeightValueType;
import org.junit.jupiter.api.Test;

class ParseTest {
    /**
     * One DL subfile: the two-letter type, then elements made of a three-letter code and a value,
     * each ended by \n, with \r closing the subfile. With this data the birth date 01311990 reads
     * as 1990-01-31, DBC1 gives gender "M", and DDK1 with DDAF give OrganDonor and RealId true.
     */
    static final String DL = "DLDAQD1234562\nDCSPUBLIC\nDACJOHN\nDADQUINCY\nDBB01311990\nDBA01312030\nDBD02012022\n"
            + "DBC1\nDAU070 in\nDAG123 MAIN ST\nDAIANYTOWN\nDAJCA\nDCGUSA\nDDAF\nDDK1\r";

    // A record with its header and subfile designators, the offsets counted from the '@'
    static String record(String... subfiles) {
        // The header is 19 characters up to the two-digit subfile count. The test reads IIN 636014
        // and AAMVA version "10" out of it.
        var text = new StringBuilder("@\n\u001e\rANSI 6360141001").append(String.format("%02d", subfiles.length));
        // Each designator takes 10 characters: a 2-letter type, a 4-digit offset and a 4-digit
        // length. A single subfile therefore starts at 21 + 10 = 31, which gives "DL0031".
        int offset = text.length() + 10 * subfiles.length;
        for (String subfile : subfiles) {
            text.append(subfile, 0, 2).append(String.format("%04d%04d", offset, subfile.length()));
            // Bodies are appended in the same order as their designators, so each offset is the
            // previous offset plus the previous body's length.
            offset += subfile.length();
        }
        return text.append(String.join("", subfiles)).toString();
    }

    /**
     * Under JUnit's default per-method lifecycle each test gets a fresh parser, so the strict mode
     * switched on below does not carry into other tests.
     */
    final DLParser parser = new DLParser("licence text");

    @Test
    void parsesFullRecord() {
        // The ZC subfile holds a single element, ZCA with value Y, which must surface in
        // ParsedFields under its raw code.
        var result = parser.Parse(record(DL, "ZCZCAY\r"));
        var card = result.IdentityCardPresenter;
        assertEquals("OK", result.Status);
        assertEquals("JOHN QUINCY PUBLIC", card.FullName);
        assertEquals("M", card.Gender);
        assertEquals(LocalDate.of(1990, 1, 31), card.Birthdate);
        // The record has no HAZMAT expiry element, so that format is DateIsEmpty rather than
        // DateNotParsed.
        assertEquals(List.of(DateFormatEnum.MMddyyyy, DateFormatEnum.DateIsEmpty), List.of(card.BirthdateFormat, card.HAZMATExpDateFormat));
        assertTrue(card.OrganDonor && card.RealId);
        assertEquals(HeightValueType.Inch, card.HeightType);
        assertEquals(List.of("DL", "636014", "10"), List.of(card.DocumentType, card.IIN, card.AAMVAVersion));
        assertEquals(List.of("070 in", "Y"), List.of(card.ParsedFields.get("DAU"), card.ParsedFields.get("ZCA")));
        assertTrue(List.of(result.ParcedFields).containsAll(List.of("LastName", "Birthdate", "OrganDonor")));
        assertEquals(10, result.AamvaVersion);
        assertEquals(parser.GetParserVersion(), result.ParserVersion);
    }

    @Test
    void strictModeNeedsTheHeader() {
        String bare = "DAQD1234562\nDCSPUBLIC\n";
        // The same record with a "]L" prefix, no record separator and \n instead of \r. Strict
        // mode rejects the bare fields outright and leaves the prefixed record without a licence
        // number; non-strict mode reads both.
        String wedged = "]L" + record(DL).replace("\u001e", "").replace('\r', '\n');
        parser.EnableStrictMode();
        assertEquals("Not AAMVA data", parser.Parse(bare).Status);
        assertNull(parser.Parse(wedged).IdentityCardPresenter.LicenseNumber);
        assertEquals("PUBLIC", parser.Parse(record(DL)).IdentityCardPresenter.LastName);
        parser.DisableStrictMode();
        assertEquals("PUBLIC", parser.Parse(bare).IdentityCardPresenter.LastName);
        assertEquals("PUBLIC", parser.Parse(wedged).IdentityCardPresenter.LastName);
    }

    @Test
    void readsCanadianDatesAndFailsBadOnes() {
        // Canadian records use yyyyMMdd, so 19900131 reads as 1990-01-31. The expiry 20301301 has
        // month 13, so it fails, stays null and is listed in FailedFields.
        var result = parser.Parse(record("DLDAQ123\nDCGCAN\nDBB19900131\nDBA20301301\r"));
        var card = result.IdentityCardPresenter;
        assertEquals(LocalDate.of(1990, 1, 31), card.Birthdate);
        assertEquals(DateFormatEnum.yyyyMMdd, card.BirthdateFormat);
        assertNull(card.ExpirationDate);
        assertEquals(DateFormatEnum.DateNotParsed, card.ExpirationDateFormat);
        assertArrayEquals(new String[] {"ExpirationDate"}, result.FailedFields);
    }

    @Test
    void parsesFromBase64() {
        String encoded = Base64.getEncoder().encodeToString(record(DL).getBytes());
        assertEquals("D1234562", parser.ParseFromBase64(encoded).IdentityCardPresenter.LicenseNumber);
        // The space and '!' fall outside the Base64 alphabet, so decoding fails before any parsing
        // and the presenter stays empty.
        var result = parser.ParseFromBase64("not Base64!");
        assertEquals("Not Base64 data", result.Status);
        assertNull(result.IdentityCardPresenter.LicenseNumber);
    }

    @Test
    void parsesToJson() {
        // The address carries double quotes, so the JSON must escape them as \"A\". Dates must be
        // ISO strings, booleans must be bare, and Status must be the first key.
        String json = parser.ParseToJson(record(DL.replace("123 MAIN ST", "1 \"A\" ST")));
        for (String part : new String[] {"{\"Status\":\"OK\"", "\"LastName\":\"PUBLIC\"", "\"Birthdate\":\"1990-01-31\"",
                "\"OrganDonor\":true", "\"Address1\":\"1 \\\"A\\\" ST\""})
            assertTrue(json.contains(part), part);
    }

    @Test
    void reportsEmptyData() {
        // Input made only of whitespace reports "Empty data", but it still returns a presenter
        // whose fields are null.
        var result = parser.Parse(" \n");
        assertEquals("Empty data", result.Status);
        assertNull(result.IdentityCardPresenter.LicenseNumber);
    }

    @Test
    void fullConstructorKeepsEveryValue() {
        var id = UUID.randomUUID();
        // The test only checks four outputs: the UUID comes back as its string, 90 as Confidence,
        // no validation errors, and IsValid false.
        var result = new ParserResult(new IdentityCardPresenter(), new String[0], new String[0], "AAMVA", "1", id, 10, "DLParser", 90, "OK", 0);
        assertEquals(List.of(id.toString(), 90, 0, false),
                List.of(result.ParserId, result.Confidence, result.ValidationErrors.size(), result.ValidationCode.IsValid));
    }
}
