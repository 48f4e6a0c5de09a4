/*
 * Checks that DLParser builds from a licence string, from an existing licence file and from a
 * missing path, and that each still reports a non-empty parser version. The missing path must
 * print "License file not found" exactly once. LoadLicense must reject the sample licence with a
 * fixed message.
 */
package net.wellenix.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DLParserTest {
    @Test
    void parsersFromLicenseStringAndFileAnswer(@TempDir Path folder) throws Exception {
        Path file = Files.writeString(folder.resolve("license.txt"), "licence text");
        var console = System.out;
        var out = new ByteArrayOutputStream();
        // Standard output is captured so the constructors' console messages can be counted; the
        // finally block restores it so later tests still print to the real console.
        System.setOut(new PrintStream(out, true));
        try {
            for (var parser : new DLParser[] {new DLParser("licence text"), new DLParser(file), new DLParser(folder.resolve("missing"))})
                assertFalse(parser.GetParserVersion().isEmpty());
        } finally {
            System.setOut(console);
        }
        // The split keeps trailing empty pieces because of the -1 limit, so pieces minus one
        // counts the occurrences: one message gives two pieces, and the count is 1.
        assertEquals(1, out.toString().split("License file not found", -1).length - 1);
    }

    @Test
    void loadLicenseRefusesLicense() {
        var error = assertThrows(IllegalArgumentException.class, () -> new DLParser("licence text").LoadLicense("licence text"));
        assertEquals("The license is not valid", error.getMessage());
    }
}
