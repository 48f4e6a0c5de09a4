/*
 * Catalogues the card fields a parser can fill: names, address, dates, physical traits, codes,
 * flags and the parser kind. Every member is implicitly public static final, so each is a constant
 * bound to null and shared by all implementers, never per-object state. Most are IDCardField
 * wrappers typed by content: LocalDate for dates, Boolean for flags, String otherwise.
 */
package net.wellenix.parsers.interfaces;

import java.time.LocalDate;

public interface ISupportedFields {
    /**
     * Unlike its neighbours, this is a bare String rather than an IDCardField wrapper.
     */
    public String Address1 = null;
    public IDCardField<String> Address2 = null;
    /**
     * Dates use LocalDate, so their values carry no time or zone.
     */
    public IDCardField<LocalDate> Birthdate = null;
    public IDCardField<String> City = null;
    public IDCardField<String> ClassificationCode = null;
    public IDCardField<String> Country = null;
    public IDCardField<String> CountryCode = null;
    public IDCardField<String> DocumentType = null;
    public IDCardField<String> EndorsementsCode = null;
    public IDCardField<LocalDate> ExpirationDate = null;
    public IDCardField<String> EyeColor = null;
    public IDCardField<String> FirstName = null;
    public IDCardField<String> FullName = null;
    public IDCardField<String> Gender = null;
    public IDCardField<String> HairColor = null;
    public IDCardField<String> Height = null;
    public IDCardField<String> IIN = null;
    public IDCardField<LocalDate> IssueDate = null;
    public IDCardField<String> IssuedBy = null;
    public IDCardField<String> JurisdictionCode = null;
    public IDCardField<String> LastName = null;
    public IDCardField<String> LicenseNumber = null;
    public IDCardField<String> MiddleName = null;
    public IDCardField<String> NamePrefix = null;
    public IDCardField<String> NameSuffix = null;
    public IDCardField<String> PostalCode = null;
    public IDCardField<String> Race = null;
    public IDCardField<String> RestrictionCode = null;
    public IDCardField<String> WeightKG = null;
    public IDCardField<String> WeightLBS = null;
    /**
     * Boolean wrappers can hold null as well as true and false.
     */
    public IDCardField<Boolean> Veteran = null;
    public IDCardField<Boolean> OrganDonor = null;
    public IDCardField<Boolean> LimitedDurationDocument = null;
    public IDCardField<LocalDate> HAZMATExpDate = null;
    public IDCardField<LocalDate> CardRevisionDate = null;
    public IDCardField<String> ComplianceType = null;
    public IDCardField<String> RestrictionCodeDescription = null;
    public IDCardField<String> EndorsementCodeDescription = null;
    public IDCardField<String> VehicleClassCodeDescription = null;
    public IDCardField<String> VehicleClassCode = null;

    public IDCardField<Boolean> RealId = null;

    /**
     * Named like its type; where both are in scope, a simple name in an expression resolves to
     * this field, not the enum.
     */
    public ParserType ParserType = null;
}
