/*
 * Reads a licence file path and a barcode text file from the command line, builds a DLParser from
 * the licence, and parses the text with Normal validation. It prints the holder's name, number,
 * dates and address from the presenter, then the status, validity and each validation error.
 * Finally it checks the licence number's format against the card's own jurisdiction and country,
 * and prints the JSON form, which parses the same text a second time.
 */
import java.nio.file.Files;
import java.nio.file.Path;

import net.wellenix.parsers.DLParser;
import net.wellenix.parsers.ValidationError;
import net.wellenix.parsers.ValidationStrictnessLevel;

// Parses the AAMVA text of a licence's PDF417 barcode: java -cp target/classes example/ParseBarcode.java LICENCE_FILE BARCODE_FILE
public class ParseBarcode {
    public static void main(String[] args) throws Exception {
        // The first argument is the licence file and the second is the barcode text file; running
        // with fewer than two arguments throws ArrayIndexOutOfBoundsException before anything is
        // printed.
        var parser = new DLParser(Path.of(args[0]));
        System.out.println("Parser version: " + parser.GetParserVersion());
        String text = Files.readString(Path.of(args[1]));
        var result = parser.Parse(text, ValidationStrictnessLevel.Normal);
        var card = result.IdentityCardPresenter;
        System.out.println("Name: " + card.FirstName + " " + card.MiddleName + " " + card.LastName);
        System.out.println("License number: " + card.LicenseNumber);
        System.out.println("Born " + card.Birthdate + ", issued " + card.IssueDate + ", expires " + card.ExpirationDate);
        System.out.println("Address: " + card.Address1 + ", " + card.City + ", " + card.JurisdictionCode + " " + card.PostalCode);
        System.out.println("Status: " + result.Status);
        System.out.println("Valid: " + result.ValidationCode.IsValid);
        for (ValidationError error : result.ValidationErrors)
            System.out.println("Error: " + error.Description);
        // The three inputs come from the parsed card, so this check only reflects what Parse
        // extracted, not the raw text.
        var check = parser.CheckLicenseNumberFormat(card.JurisdictionCode, card.CountryCode, card.LicenseNumber);
        System.out.println("License number format: " + check.Message);
        System.out.println(parser.ParseToJson(text));
    }
}
