/*
 * A flat, public and unchecked record of the values read from an identity document, held by
 * ParserResult. Each date field is paired with a DateFormatEnum field, and weight and height
 * values come with a type field. Prefixed groups such as CAC_ and MMIC_ sit beside the common
 * fields. After construction FirstName is an empty string and VehicleRegistration is an empty
 * object, while the other reference fields stay null.
 */
package net.wellenix.parsers;

import java.time.LocalDate;
import java.util.HashMap;

import net.wellenix.parsers.interfaces.DateFormatEnum;
import net.wellenix.parsers.interfaces.HeightValueType;
import net.wellenix.parsers.interfaces.ISupportedFields;
import net.wellenix.parsers.interfaces.ParserType;
import net.wellenix.parsers.interfaces.WeightValueType;

public class IdentityCardPresenter implements ISupportedFields {
    public String CountryCode;
    public String Country;
    public String DocumentType;
    public String ParserGuid;
    public String Specification;
    public String Address1;
    public String Address2;
    public String PostalBox;
    /**
     * The format-plus-date pairing repeats for the card revision, expiration, HAZMAT, issue and
     * replaced dates.
     */
    public DateFormatEnum BirthdateFormat;
    public LocalDate Birthdate;
    public DateFormatEnum CardRevisionDateFormat;
    public LocalDate CardRevisionDate;
    public String City;
    public String ClassificationCode;
    public String ComplianceType;
    public String EndorsementCodeDescription;
    public String EndorsementsCode;
    public DateFormatEnum ExpirationDateFormat;
    public LocalDate ExpirationDate;
    public String EyeColor;
    public String FirstName;
    public String FullName;
    public String Gender;
    public String HairColor;
    public DateFormatEnum HAZMATExpDateFormat;
    public LocalDate HAZMATExpDate;
    public String Height;
    public String IIN;
    public String InventoryControlNumber;
    public DateFormatEnum IssueDateFormat;
    public LocalDate IssueDate;
    public String IssuedBy;
    /**
     * These Boolean wrappers can be null as well as true or false, so unboxing one without a null
     * check throws NullPointerException.
     */
    public Boolean IsDigitalDocument;
    public String JurisdictionCode;
    public String LastName;
    public String LicenseNumber;
    public String DiscretionaryIdNumber;
    public Boolean LimitedDurationDocument;
    public String MiddleName;
    public String NamePrefix;
    public String NameSuffix;
    public Boolean OrganDonor;
    public String OCRSeries;
    public String PostalCode;
    public String Race;
    public String Reference;
    public LocalDate ReplacedDate;
    public DateFormatEnum ReplacedDateFormat;
    public String RestrictionCode;
    public String RestrictionCodeDescription;
    public String VehicleClassCode;
    public String VehicleClassCodeDescription;
    public Boolean Veteran;
    /**
     * WeightType sits beside the two string fields WeightKG and WeightLBS.
     */
    public WeightValueType WeightType;
    public String WeightKG;
    public String WeightLBS;
    public Boolean RealId;
    public Boolean SexOffender;
    public String DocumentDiscriminator;
    public String AAMVAVersion;
    public String NumberOfEntries;
    public String JurisdictionVersionNumber;
    /**
     * These track lengths are primitives that start at 0, so an unfilled record reads 0 rather
     * than null.
     */
    public int ExpectedLengthOfTrackString = 0;
    public int ActualLengthOfTrackString = 0;
    public String Order;

    public IdentityCardPresenter() {
        // FirstName is the only name field given a non-null default, so code that reads LastName,
        // MiddleName and the like must allow null.
        FirstName = new String();
    }

    //CAC
    public String CAC_CardType;
    public String CAC_PersonDesignatorType;

    public String CAC_EDIPI;
    public String CAC_PersonnelCategoryCode;

    public String CAC_BranchCode;
    public String CAC_PersonnelEntitlementConditionType;

    public String CAC_Rank;
    public String CAC_PayPlanCode;
    public String CAC_PayPlanGradeCode;

    public String CAC_CardInstanceIdentifier;
    //CAC

    //VehicleRegistration
    public VehicleRegistrationBase VehicleRegistration = new VehicleRegistrationBase();

    public Boolean IsMedicalMarijuanaID;
    public String PassportSeries;
    public String PersonalNumber;
    public String MMIC_LicenseType;
    public String MMIC_PractitionerNumber;
    public String TravelDocOptional1Track;
    public String TravelDocOptional2Track;
    /**
     * The constructor creates no map, so ParsedFields stays null until it is assigned.
     */
    public HashMap<String, String> ParsedFields;
    public ParserType ParserType;
    // Height
    public HeightValueType HeightType;
    public Boolean DriveOnly;

}
