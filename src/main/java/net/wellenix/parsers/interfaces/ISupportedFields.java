package net.wellenix.parsers.interfaces;

import java.time.LocalDate;

public interface ISupportedFields {
    public java.lang.String Address1 = null;
    public IDCardField<String> Address2 = null;
    public IDCardField<LocalDate> Birthdate = null;
    public IDCardField<java.lang.String> City = null;
    public IDCardField<java.lang.String> ClassificationCode = null;
    public IDCardField<java.lang.String> Country = null;
    public IDCardField<java.lang.String> CountryCode = null;
    public IDCardField<java.lang.String> DocumentType = null;
    public IDCardField<java.lang.String> EndorsementsCode = null;
    public IDCardField<LocalDate> ExpirationDate = null;
    public IDCardField<java.lang.String> EyeColor = null;
    public IDCardField<java.lang.String> FirstName = null;
    public IDCardField<java.lang.String> FullName = null;
    public IDCardField<java.lang.String> Gender = null;
    public IDCardField<java.lang.String> HairColor = null;
    public IDCardField<java.lang.String> Height = null;
    public IDCardField<java.lang.String> IIN = null;
    public IDCardField<LocalDate> IssueDate = null;
    public IDCardField<java.lang.String> IssuedBy = null;
    public IDCardField<java.lang.String> JurisdictionCode = null;
    public IDCardField<java.lang.String> LastName = null;
    public IDCardField<java.lang.String> LicenseNumber = null;
    public IDCardField<java.lang.String> MiddleName = null;
    public IDCardField<java.lang.String> NamePrefix = null;
    public IDCardField<java.lang.String> NameSuffix = null;
    public IDCardField<java.lang.String> PostalCode = null;
    public IDCardField<java.lang.String> Race = null;
    public IDCardField<java.lang.String> RestrictionCode = null;
    public IDCardField<java.lang.String> WeightKG = null;
    public IDCardField<java.lang.String> WeightLBS = null;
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

    public ParserType ParserType = null;
}
