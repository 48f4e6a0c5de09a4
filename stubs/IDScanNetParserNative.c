/*
 * Stand-in for the maker's native parser library, IDScanNetParserNative, which cannot be had
 * here. Written for this project from DLParser's calls: it reads the AAMVA DL/ID card text of a
 * PDF417 barcode, validates it and checks licence number formats. It reads no other document
 * types, and it refuses every licence.
 */
#include <jni.h>
#include <ctype.h>
#include <regex.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define PARSER_VERSION "IDScanNetParserNative stand-in 1.0.0"
#define PARSERS "net/wellenix/parsers/"
#define INTERFACES PARSERS "interfaces/"
#define COUNT(table) ((int) (sizeof(table) / sizeof(table[0])))
#define MAX_ELEMENTS 96
#define MAX_DESIGNATORS 16
#define MAX_OUT 64
#define VALUE_SIZE 128

static const char ComplianceIndicator[] = "@\n\x1e\r";

static int strictMode;

typedef struct {
    char id[4];
    char raw[VALUE_SIZE];
    char value[VALUE_SIZE];
    int jurisdiction;
} Element;

typedef struct {
    char type[3];
    int offset;
    int length;
} Designator;

/* One presenter field that the data sets: kind 's' string, 'd' date, 'b' boolean, 'e' enum. */
typedef struct {
    const char *name;
    char kind;
    const char *text;
    const char *type;
    int year, month, day, truth;
} Out;

typedef struct {
    const char *data;
    int size;
    int base;
    int headerWhole;
    char iin[7], version[3], jurisdictionVersion[3], numberOfEntries[3], documentType[3];
    int designatorCount;
    Designator designators[MAX_DESIGNATORS];
    int elementCount;
    Element elements[MAX_ELEMENTS];
    const char *status;
    int outCount;
    Out out[MAX_OUT];
    int failedCount;
    const char *failed[5];
    char fullName[3 * VALUE_SIZE];
} Card;

static const char *StringFields[][2] = {
    {"DAQ", "LicenseNumber"}, {"DCS", "LastName"}, {"DAC", "FirstName"}, {"DAD", "MiddleName"},
    {"DAF", "NamePrefix"}, {"DCU", "NameSuffix"}, {"DAA", "FullName"}, {"DAG", "Address1"},
    {"DAH", "Address2"}, {"DAI", "City"}, {"DAJ", "JurisdictionCode"}, {"DAK", "PostalCode"},
    {"DCG", "CountryCode"}, {"DAY", "EyeColor"}, {"DAZ", "HairColor"}, {"DCL", "Race"},
    {"DAU", "Height"}, {"DAW", "WeightLBS"}, {"DAX", "WeightKG"}, {"DCA", "VehicleClassCode"},
    {"DCB", "RestrictionCode"}, {"DCD", "EndorsementsCode"}, {"DCP", "VehicleClassCodeDescription"},
    {"DCQ", "EndorsementCodeDescription"}, {"DCR", "RestrictionCodeDescription"},
    {"DCM", "ClassificationCode"}, {"DCF", "DocumentDiscriminator"}, {"DCK", "InventoryControlNumber"},
    {"DDA", "ComplianceType"}
};

static const char *DateFields[][3] = {
    {"DBB", "Birthdate", "BirthdateFormat"}, {"DBA", "ExpirationDate", "ExpirationDateFormat"},
    {"DBD", "IssueDate", "IssueDateFormat"}, {"DDB", "CardRevisionDate", "CardRevisionDateFormat"},
    {"DDC", "HAZMATExpDate", "HAZMATExpDateFormat"}
};

static const char *BooleanFields[][2] = {
    {"DDK", "OrganDonor"}, {"DDL", "Veteran"}, {"DDD", "LimitedDurationDocument"}
};

static const char *RequiredFields[][2] = {
    {"DAQ", "LicenseNumber"}, {"DCS", "LastName"}, {"DAC", "FirstName"},
    {"DBB", "Birthdate"}, {"DBA", "ExpirationDate"}, {"DBD", "IssueDate"}
};

static const char *BarcodeChecks[][2] = {
    {"Serie", "The barcode is not PDF417"},
    {"Rows", "The number of rows is outside 3 to 90"},
    {"Columns", "The number of columns is outside 1 to 30"},
    {"Size", "The size differs from the data's length"},
    {"CountryCode", "The country differs from the data's country"}
};

static const char *LicenseFormats[][2] = {
    {"AL", "[0-9]{1,7}"}, {"AK", "[0-9]{1,7}"},
    {"AZ", "[A-Z][0-9]{8}|[A-Z]{2}[0-9]{2,5}|[0-9]{9}"}, {"AR", "[0-9]{4,9}"},
    {"CA", "[A-Z][0-9]{7}"}, {"CO", "[0-9]{9}|[A-Z][0-9]{3,6}|[A-Z]{2}[0-9]{2,5}"},
    {"CT", "[0-9]{9}"}, {"DE", "[0-9]{1,7}"}, {"DC", "[0-9]{7}|[0-9]{9}"}, {"FL", "[A-Z][0-9]{12}"},
    {"GA", "[0-9]{7,9}"}, {"HI", "[A-Z][0-9]{8}|[0-9]{9}"}, {"ID", "[A-Z]{2}[0-9]{6}[A-Z]|[0-9]{9}"},
    {"IL", "[A-Z][0-9]{11,12}"}, {"IN", "[A-Z][0-9]{9}|[0-9]{9,10}"},
    {"IA", "[0-9]{9}|[0-9]{3}[A-Z]{2}[0-9]{4}"},
    {"KS", "[A-Z][0-9][A-Z][0-9][A-Z]|[A-Z][0-9]{8}|[0-9]{9}"}, {"KY", "[A-Z][0-9]{8,9}|[0-9]{9}"},
    {"LA", "[0-9]{1,9}"}, {"ME", "[0-9]{7,8}|[0-9]{7}[A-Z]"}, {"MD", "[A-Z][0-9]{12}"},
    {"MA", "[A-Z][0-9]{8}|[0-9]{9}"}, {"MI", "[A-Z][0-9]{10}|[A-Z][0-9]{12}"}, {"MN", "[A-Z][0-9]{12}"},
    {"MS", "[0-9]{9}"}, {"MO", "[A-Z][0-9]{5,9}|[A-Z][0-9]{6}R|[0-9]{8}[A-Z]{2}|[0-9]{9}[A-Z]?"},
    {"MT", "[A-Z][0-9]{8}|[0-9]{9}|[0-9]{13,14}"}, {"NE", "[A-Z][0-9]{6,8}"},
    {"NV", "[0-9]{9,10}|[0-9]{12}|X[0-9]{8}"}, {"NH", "[0-9]{2}[A-Z]{3}[0-9]{5}"},
    {"NJ", "[A-Z][0-9]{14}"}, {"NM", "[0-9]{8,9}"},
    {"NY", "[A-Z][0-9]{7}|[A-Z][0-9]{18}|[0-9]{8,9}|[0-9]{16}|[A-Z]{8}"}, {"NC", "[0-9]{1,12}"},
    {"ND", "[A-Z]{3}[0-9]{6}|[0-9]{9}"}, {"OH", "[A-Z][0-9]{4,8}|[A-Z]{2}[0-9]{3,7}|[0-9]{8}"},
    {"OK", "[A-Z][0-9]{9}|[0-9]{9}"}, {"OR", "[0-9]{1,9}|[A-Z][0-9]{6}|[A-Z]{2}[0-9]{5}"},
    {"PA", "[0-9]{8}"}, {"RI", "[0-9]{7}|[A-Z][0-9]{6}"}, {"SC", "[0-9]{5,11}"},
    {"SD", "[0-9]{6,10}|[0-9]{12}"}, {"TN", "[0-9]{7,9}"}, {"TX", "[0-9]{7,8}"}, {"UT", "[0-9]{4,10}"},
    {"VT", "[0-9]{8}|[0-9]{7}A"}, {"VA", "[A-Z][0-9]{8,11}|[0-9]{9}"}, {"WA", "[A-Z][A-Z0-9*]{11}"},
    {"WV", "[0-9]{7}|[A-Z]{1,2}[0-9]{5,6}"}, {"WI", "[A-Z][0-9]{13}"}, {"WY", "[0-9]{9,10}"}
};

static int IsDigits(const char *text, int length)
{
    for (int i = 0; i < length; i++)
        if (!isdigit((unsigned char) text[i]))
            return 0;
    return 1;
}

static int Number(const char *text, int length)
{
    int value = 0;
    while (length--)
        value = value * 10 + *text++ - '0';
    return value;
}

static void Copy(char *target, const char *source, int length, int size)
{
    if (length >= size)
        length = size - 1;
    memcpy(target, source, length);
    target[length] = 0;
}

static void Trim(char *target, const char *source)
{
    while (isspace((unsigned char) *source))
        source++;
    int length = strlen(source);
    while (length > 0 && isspace((unsigned char) source[length - 1]))
        length--;
    Copy(target, source, length, VALUE_SIZE);
}

static int IsDate(int year, int month, int day)
{
    static const int days[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    int leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    return month >= 1 && month <= 12 && day >= 1 && day <= days[month - 1] + (month == 2 && leap);
}

static const char *Value(const Card *card, const char *id)
{
    for (int i = 0; i < card->elementCount; i++)
        if (!card->elements[i].jurisdiction && !strcmp(card->elements[i].id, id))
            return card->elements[i].value[0] ? card->elements[i].value : NULL;
    return NULL;
}

static int IsElement(const char *text)
{
    return (text[0] == 'D' || text[0] == 'Z') && isupper((unsigned char) text[1]) && isupper((unsigned char) text[2]);
}

static int IsSubfileStart(const char *text)
{
    if (text[0] == 'Z')
        return isupper((unsigned char) text[1]) && text[2] == 'Z' && text[3] == text[1];
    return (!strncmp(text, "DL", 2) || !strncmp(text, "ID", 2)) && text[2] == 'D' && IsElement(text + 2);
}

static void ReadLines(Card *card, int from, int to, const char *ends)
{
    int jurisdiction = 0;
    while (from < to && card->elementCount < MAX_ELEMENTS) {
        const char *line = card->data + from;
        int end = from;
        while (end < to && !strchr(ends, card->data[end]))
            end++;
        if (IsSubfileStart(line)) {
            jurisdiction = line[0] == 'Z';
            if (!jurisdiction && !card->documentType[0])
                Copy(card->documentType, line, 2, 3);
            line += 2;
        }
        int length = card->data + end - line;
        if (length >= 3 && IsElement(line)) {
            Element *element = &card->elements[card->elementCount++];
            Copy(element->id, line, 3, 4);
            Copy(element->raw, line + 3, length - 3, VALUE_SIZE);
            Trim(element->value, element->raw);
            element->jurisdiction = jurisdiction;
        }
        from = end + 1;
    }
}

static int FindFileType(const char *data)
{
    if (strictMode)
        return !strncmp(data, ComplianceIndicator, 4) && (!strncmp(data + 4, "ANSI ", 5) || !strncmp(data + 4, "AAMVA", 5)) ? 4 : -1;
    const char *ansi = strstr(data, "ANSI "), *aamva = strstr(data, "AAMVA");
    const char *found = !ansi || (aamva && aamva < ansi) ? aamva : ansi;
    return found ? (int) (found - data) : -1;
}

/* Reads the header that starts with the file type at `type`; returns where the first subfile starts. */
static int ReadHeader(Card *card, int type)
{
    const char *header = card->data + type + 5, *designator = header + 12;
    card->base = type - 4;
    if (!IsDigits(header, 12))
        return type + 5;
    sscanf(header, "%6c%2c%2c%2c", card->iin, card->version, card->jurisdictionVersion, card->numberOfEntries);
    int entries = atoi(card->numberOfEntries);
    while (card->designatorCount < entries && card->designatorCount < MAX_DESIGNATORS
           && isupper((unsigned char) designator[0]) && isupper((unsigned char) designator[1]) && IsDigits(designator + 2, 8)) {
        Designator *entry = &card->designators[card->designatorCount++];
        Copy(entry->type, designator, 2, 3);
        entry->offset = Number(designator + 2, 4);
        entry->length = Number(designator + 6, 4);
        designator += 10;
    }
    card->headerWhole = card->base >= 0 && !strncmp(card->data + card->base, ComplianceIndicator, 4)
                        && card->designatorCount == entries;
    return designator - card->data;
}

static int Points(const Card *card, const Designator *entry)
{
    int start = card->base + entry->offset;
    return start >= 0 && entry->length >= 2 && start + entry->length <= card->size
           && !strncmp(card->data + start, entry->type, 2);
}

static Out *Put(Card *card, const char *name, char kind, const char *text, const char *type)
{
    Out *out = &card->out[card->outCount++];
    out->name = name;
    out->kind = kind;
    out->text = text;
    out->type = type;
    return out;
}

static void Present(Card *card)
{
    const char *value, *country = Value(card, "DCG");
    int canadian = country && !strcmp(country, "CAN");
    for (int i = 0; i < COUNT(StringFields); i++)
        if ((value = Value(card, StringFields[i][0])))
            Put(card, StringFields[i][1], 's', value, NULL);
    if ((value = Value(card, "DBC")))
        Put(card, "Gender", 's', !strcmp(value, "1") ? "M" : !strcmp(value, "2") ? "F" : value, NULL);
    if (!Value(card, "DAA")) {
        const char *names[] = {Value(card, "DAC"), Value(card, "DAD"), Value(card, "DCS")};
        for (int i = 0; i < 3; i++)
            if (names[i]) {
                if (card->fullName[0])
                    strcat(card->fullName, " ");
                strcat(card->fullName, names[i]);
            }
        if (card->fullName[0])
            Put(card, "FullName", 's', card->fullName, NULL);
    }
    for (int i = 0; i < COUNT(DateFields); i++) {
        if (!(value = Value(card, DateFields[i][0])))
            continue;
        int digits = strlen(value) == 8 && IsDigits(value, 8);
        int year = digits ? Number(value + (canadian ? 0 : 4), 4) : 0;
        int month = digits ? Number(value + (canadian ? 4 : 0), 2) : 0;
        int day = digits ? Number(value + (canadian ? 6 : 2), 2) : 0;
        if (!IsDate(year, month, day)) {
            Put(card, DateFields[i][2], 'e', "DateNotParsed", INTERFACES "DateFormatEnum");
            card->failed[card->failedCount++] = DateFields[i][1];
            continue;
        }
        Put(card, DateFields[i][2], 'e', canadian ? "yyyyMMdd" : "MMddyyyy", INTERFACES "DateFormatEnum");
        Out *date = Put(card, DateFields[i][1], 'd', NULL, NULL);
        date->year = year;
        date->month = month;
        date->day = day;
    }
    for (int i = 0; i < COUNT(BooleanFields); i++)
        if ((value = Value(card, BooleanFields[i][0])))
            Put(card, BooleanFields[i][1], 'b', NULL, NULL)->truth = !strcmp(value, "1");
    value = Value(card, "DDA");
    Put(card, "RealId", 'b', NULL, NULL)->truth = value && !strcmp(value, "F");
    if ((value = Value(card, "DAU")) && strlen(value) >= 2) {
        const char *unit = value + strlen(value) - 2;
        if (!strcasecmp(unit, "in") || !strcasecmp(unit, "cm"))
            Put(card, "HeightType", 'e', !strcasecmp(unit, "in") ? "Inch" : "Centimeter", INTERFACES "HeightValueType");
    }
    if (Value(card, "DAW") || Value(card, "DAX"))
        Put(card, "WeightType", 'e', "ExactValue", INTERFACES "WeightValueType");
    if (card->iin[0]) {
        Put(card, "IIN", 's', card->iin, NULL);
        Put(card, "AAMVAVersion", 's', card->version, NULL);
        Put(card, "JurisdictionVersionNumber", 's', card->jurisdictionVersion, NULL);
        Put(card, "NumberOfEntries", 's', card->numberOfEntries, NULL);
    }
    if (card->documentType[0])
        Put(card, "DocumentType", 's', card->documentType, NULL);
    Put(card, "ParserType", 'e', "AamvaPdf417", INTERFACES "ParserType");
}

/* The one reading of the data that Parse, ParseFromBase64 and ParseToJson share. */
static void Read(Card *card, const char *data)
{
    memset(card, 0, sizeof *card);
    card->data = data;
    card->size = strlen(data);
    while (isspace((unsigned char) *data))
        data++;
    if (!*data) {
        card->status = "Empty data";
        return;
    }
    int type = FindFileType(card->data);
    int from = type < 0 ? 0 : ReadHeader(card, type);
    if (strictMode) {
        for (int i = 0; i < card->designatorCount; i++) {
            Designator *entry = &card->designators[i];
            if (Points(card, entry))
                ReadLines(card, card->base + entry->offset, card->base + entry->offset + entry->length, "\n\r");
        }
    } else {
        ReadLines(card, from, card->size, "\n\r\x1e");
    }
    card->status = card->elementCount ? "OK" : "Not AAMVA data";
    if (card->elementCount)
        Present(card);
}

static void Quote(FILE *json, const char *text)
{
    fputc('"', json);
    for (; *text; text++)
        if (*text == '"' || *text == '\\')
            fprintf(json, "\\%c", *text);
        else if ((unsigned char) *text < 0x20)
            fprintf(json, "\\u%04x", *text);
        else
            fputc(*text, json);
    fputc('"', json);
}

static char *Text(JNIEnv *env, jstring value)
{
    if (!value)
        return strdup("");
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return copy;
}

static jobject GetObject(JNIEnv *env, jobject target, const char *name, const char *signature)
{
    jclass type = (*env)->GetObjectClass(env, target);
    jobject value = (*env)->GetObjectField(env, target, (*env)->GetFieldID(env, type, name, signature));
    (*env)->DeleteLocalRef(env, type);
    return value;
}

static void SetObject(JNIEnv *env, jobject target, const char *name, const char *signature, jobject value)
{
    jclass type = (*env)->GetObjectClass(env, target);
    (*env)->SetObjectField(env, target, (*env)->GetFieldID(env, type, name, signature), value);
    (*env)->DeleteLocalRef(env, type);
    (*env)->DeleteLocalRef(env, value);
}

static void SetInt(JNIEnv *env, jobject target, const char *name, int value)
{
    jclass type = (*env)->GetObjectClass(env, target);
    (*env)->SetIntField(env, target, (*env)->GetFieldID(env, type, name, "I"), value);
    (*env)->DeleteLocalRef(env, type);
}

static void SetString(JNIEnv *env, jobject target, const char *name, const char *value)
{
    SetObject(env, target, name, "Ljava/lang/String;", (*env)->NewStringUTF(env, value));
}

/* The static field `name` of the class `type`, whose signature it writes into `signature`. */
static jobject Constant(JNIEnv *env, const char *type, const char *name, char signature[96])
{
    snprintf(signature, 96, "L%s;", type);
    jclass enumType = (*env)->FindClass(env, type);
    jobject value = (*env)->GetStaticObjectField(env, enumType, (*env)->GetStaticFieldID(env, enumType, name, signature));
    (*env)->DeleteLocalRef(env, enumType);
    return value;
}

static void SetConstant(JNIEnv *env, jobject target, const char *name, const char *type, const char *constant)
{
    char signature[96];
    jobject value = Constant(env, type, constant, signature);
    SetObject(env, target, name, signature, value);
}

static void SetBoolean(JNIEnv *env, jobject target, const char *name, int value)
{
    SetConstant(env, target, name, "java/lang/Boolean", value ? "TRUE" : "FALSE");
}

static void SetDate(JNIEnv *env, jobject target, const Out *out)
{
    jclass type = (*env)->FindClass(env, "java/time/LocalDate");
    jmethodID of = (*env)->GetStaticMethodID(env, type, "of", "(III)Ljava/time/LocalDate;");
    SetObject(env, target, out->name, "Ljava/time/LocalDate;", (*env)->CallStaticObjectMethod(env, type, of, out->year, out->month, out->day));
    (*env)->DeleteLocalRef(env, type);
}

static jobjectArray Strings(JNIEnv *env, const char *const *values, int count)
{
    jclass type = (*env)->FindClass(env, "java/lang/String");
    jobjectArray array = (*env)->NewObjectArray(env, count, type, NULL);
    for (int i = 0; i < count; i++) {
        jstring value = (*env)->NewStringUTF(env, values[i]);
        (*env)->SetObjectArrayElement(env, array, i, value);
        (*env)->DeleteLocalRef(env, value);
    }
    return array;
}

static jobject ParsedFields(JNIEnv *env, const Card *card)
{
    jclass type = (*env)->FindClass(env, "java/util/HashMap");
    jobject map = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
    jmethodID put = (*env)->GetMethodID(env, type, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    for (int i = 0; i < card->elementCount; i++) {
        jstring id = (*env)->NewStringUTF(env, card->elements[i].id);
        jstring value = (*env)->NewStringUTF(env, card->elements[i].raw);
        (*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, map, put, id, value));
        (*env)->DeleteLocalRef(env, id);
        (*env)->DeleteLocalRef(env, value);
    }
    return map;
}

static void Fill(JNIEnv *env, const Card *card, jobject result)
{
    SetString(env, result, "Status", card->status);
    SetString(env, result, "ParserVersion", PARSER_VERSION);
    if (strcmp(card->status, "OK"))
        return;
    jobject presenter = GetObject(env, result, "IdentityCardPresenter", "L" PARSERS "IdentityCardPresenter;");
    const char *names[MAX_OUT];
    for (int i = 0; i < COUNT(DateFields); i++)
        SetConstant(env, presenter, DateFields[i][2], INTERFACES "DateFormatEnum", "DateIsEmpty");
    for (int i = 0; i < card->outCount; i++) {
        const Out *out = &card->out[i];
        names[i] = out->name;
        if (out->kind == 's')
            SetString(env, presenter, out->name, out->text);
        else if (out->kind == 'b')
            SetBoolean(env, presenter, out->name, out->truth);
        else if (out->kind == 'e')
            SetConstant(env, presenter, out->name, out->type, out->text);
        else
            SetDate(env, presenter, out);
    }
    SetObject(env, presenter, "ParsedFields", "Ljava/util/HashMap;", ParsedFields(env, card));
    SetObject(env, result, "ParcedFields", "[Ljava/lang/String;", Strings(env, names, card->outCount));
    SetObject(env, result, "FailedFields", "[Ljava/lang/String;", Strings(env, card->failed, card->failedCount));
    SetString(env, result, "Specification", "AAMVA");
    SetInt(env, result, "AamvaVersion", atoi(card->version));
}

static int Report(JNIEnv *env, jobject result, const char *list, int code, const char *description,
                  const char *field, const char *verification, const char *group)
{
    (*env)->PushLocalFrame(env, 16);
    jclass type = (*env)->FindClass(env, PARSERS "ValidationError");
    jobject error = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
    SetInt(env, error, "Code", code);
    SetString(env, error, "Description", description);
    SetString(env, error, "Field", field);
    SetConstant(env, error, "TypeVerification", PARSERS "ValidationType", verification);
    SetConstant(env, error, "TypeValidationCode", PARSERS "TypeValidationCode", group);
    SetBoolean(env, error, "isWarning", !strcmp(list, "ValidationWarnings"));
    jobject errors = GetObject(env, result, list, "Ljava/util/List;");
    jclass listType = (*env)->FindClass(env, "java/util/List");
    (*env)->CallBooleanMethod(env, errors, (*env)->GetMethodID(env, listType, "add", "(Ljava/lang/Object;)Z"), error);
    (*env)->PopLocalFrame(env, NULL);
    return 1;
}

/* The strictest level in the set: 0 None, 1 Friendly, 2 Normal, 3 Strict. */
static int Level(JNIEnv *env, jobject levels)
{
    static const char *names[] = {"None", "Friendly", "Normal", "Strict"};
    char signature[96];
    int level = 3;
    if (!levels)
        return 0;
    jclass type = (*env)->GetObjectClass(env, levels);
    jmethodID contains = (*env)->GetMethodID(env, type, "contains", "(Ljava/lang/Object;)Z");
    while (level > 0) {
        jobject constant = Constant(env, PARSERS "ValidationStrictnessLevel", names[level], signature);
        int found = (*env)->CallBooleanMethod(env, levels, contains, constant);
        (*env)->DeleteLocalRef(env, constant);
        if (found)
            break;
        level--;
    }
    return level;
}

static int CheckBarcode(JNIEnv *env, const Card *card, jobject result, jobject parameters, int size)
{
    jclass type = (*env)->GetObjectClass(env, parameters);
    char *serie = Text(env, GetObject(env, parameters, "Serie", "Ljava/lang/String;"));
    char *country = Text(env, GetObject(env, parameters, "CountryCode", "Ljava/lang/String;"));
    int rows = (*env)->GetIntField(env, parameters, (*env)->GetFieldID(env, type, "Rows", "I"));
    int columns = (*env)->GetIntField(env, parameters, (*env)->GetFieldID(env, type, "Columns", "I"));
    int expected = (*env)->GetIntField(env, parameters, (*env)->GetFieldID(env, type, "Size", "I"));
    const char *dataCountry = Value(card, "DCG");
    int failed[] = {
        strcmp(serie, "PDF417") != 0, rows < 3 || rows > 90, columns < 1 || columns > 30, expected != size,
        country[0] && (!dataCountry || strcasecmp(country, dataCountry))
    }, count = 0;
    for (int i = 0; i < COUNT(BarcodeChecks); i++)
        if (failed[i])
            count += Report(env, result, "ValidationBarcodePDF417Errors", 301 + i, BarcodeChecks[i][1],
                            BarcodeChecks[i][0], "BarcodeParameters", "NotSet");
    free(serie);
    free(country);
    return count;
}

static void Validate(JNIEnv *env, const Card *card, jobject result, jobject parameters, jobject levels, int size)
{
    int level = Level(env, levels), errors = 0, warnings = 0, barcodeErrors = 0;
    const char *list = level == 1 ? "ValidationWarnings" : "ValidationErrors";
    int *count = level == 1 ? &warnings : &errors;
    char description[128];
    for (int i = 0; level >= 1 && i < COUNT(RequiredFields); i++)
        if (!Value(card, RequiredFields[i][0])) {
            snprintf(description, sizeof description, "%s is missing", RequiredFields[i][1]);
            *count += Report(env, result, list, 101 + i, description, RequiredFields[i][1], "LightVerification", "Data");
        }
    for (int i = 0; level >= 1 && i < card->failedCount; i++) {
        snprintf(description, sizeof description, "%s could not be read", card->failed[i]);
        *count += Report(env, result, list, 110, description, card->failed[i], "LightVerification", "Data");
    }
    if (level == 3 && !card->headerWhole)
        errors += Report(env, result, list, 201, "The header is not complete", "Header", "StrictVerification", "Structure");
    for (int i = 0; level == 3 && i < card->designatorCount; i++)
        if (!Points(card, &card->designators[i])) {
            snprintf(description, sizeof description, "The %s subfile designator does not point at its subfile", card->designators[i].type);
            errors += Report(env, result, list, 202, description, card->designators[i].type, "StrictVerification", "Structure");
        }
    if (parameters)
        barcodeErrors = CheckBarcode(env, card, result, parameters, size);
    jobject code = GetObject(env, result, "ValidationCode", "L" PARSERS "ValidationCode;");
    SetBoolean(env, code, "IsValid", !strcmp(card->status, "OK") && !errors && !barcodeErrors);
    SetBoolean(env, code, "IsWarning", warnings > 0);
    SetBoolean(env, code, "BarcodePDF417IsWell", parameters && !barcodeErrors);
}

static void Deliver(JNIEnv *env, const char *data, jobject result, jobject parameters, jobject levels, int size)
{
    Card card;
    Read(&card, data);
    Fill(env, &card, result);
    Validate(env, &card, result, parameters, levels, size);
}

JNIEXPORT jstring JNICALL Java_net_wellenix_parsers_DLParser_GetParserVersion(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, PARSER_VERSION);
}

JNIEXPORT void JNICALL Java_net_wellenix_parsers_DLParser_Initialize(JNIEnv *env, jobject self)
{
    strictMode = 0;
}

JNIEXPORT void JNICALL Java_net_wellenix_parsers_DLParser_DisableStrictMode(JNIEnv *env, jobject self)
{
    strictMode = 0;
}

JNIEXPORT void JNICALL Java_net_wellenix_parsers_DLParser_EnableStrictMode(JNIEnv *env, jobject self)
{
    strictMode = 1;
}

/* The maker's licence check: the stand-in accepts no licence. */
JNIEXPORT void JNICALL Java_net_wellenix_parsers_DLParser_LoadLicense(JNIEnv *env, jobject self, jstring license)
{
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "The license is not valid");
}

JNIEXPORT void JNICALL Java_net_wellenix_parsers_DLParser_internalCheckLicenseNumberFormat(
        JNIEnv *env, jobject self, jstring state, jstring country, jstring serialBarcode, jobject result)
{
    static const char *outcomes[][2] = {
        {"UnknownJurisdiction", "The jurisdiction is not known"}, {"EmptyNumber", "No license number was given"},
        {"InvalidFormat", "The license number does not fit the jurisdiction's format"},
        {"OK", "The license number fits the jurisdiction's format"}
    };
    char *stateText = Text(env, state), *countryText = Text(env, country), *number = Text(env, serialBarcode), pattern[128];
    const char *format = NULL;
    int usa = !strcasecmp(countryText, "USA") || !strcasecmp(countryText, "US"), valid = 0;
    for (int i = 0; i < COUNT(LicenseFormats); i++)
        if (usa && !strcasecmp(stateText, LicenseFormats[i][0]))
            format = LicenseFormats[i][1];
    for (char *letter = number; *letter; letter++)
        *letter = toupper((unsigned char) *letter);
    if (format && number[0]) {
        regex_t regex;
        snprintf(pattern, sizeof pattern, "^(%s)$", format);
        regcomp(&regex, pattern, REG_EXTENDED | REG_NOSUB);
        valid = !regexec(&regex, number, 0, NULL, 0);
        regfree(&regex);
    }
    int outcome = !format ? 0 : !number[0] ? 1 : 2 + valid;
    SetBoolean(env, result, "Status", outcome >= 2);
    SetBoolean(env, result, "IsValid", valid);
    SetString(env, result, "Code", outcomes[outcome][0]);
    SetString(env, result, "Message", outcomes[outcome][1]);
    free(stateText);
    free(countryText);
    free(number);
}

JNIEXPORT void JNICALL Java_net_wellenix_parsers_DLParser_Parse(
        JNIEnv *env, jobject self, jstring fields, jobject parameters, jobject levels, jobject result)
{
    char *data = Text(env, fields);
    Deliver(env, data, result, parameters, levels, fields ? (*env)->GetStringLength(env, fields) : 0);
    free(data);
}

JNIEXPORT void JNICALL Java_net_wellenix_parsers_DLParser_ParseFromBase64(JNIEnv *env, jobject self, jstring fields, jobject result)
{
    jclass base64 = (*env)->FindClass(env, "java/util/Base64");
    jobject decoder = (*env)->CallStaticObjectMethod(env, base64, (*env)->GetStaticMethodID(env, base64, "getDecoder", "()Ljava/util/Base64$Decoder;"));
    jmethodID decode = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, decoder), "decode", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (*env)->CallObjectMethod(env, decoder, decode, fields);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        SetString(env, result, "Status", "Not Base64 data");
        return;
    }
    int size = (*env)->GetArrayLength(env, bytes);
    char *data = calloc(size + 1, 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, size, (jbyte *) data);
    Deliver(env, data, result, NULL, NULL, 0);
    free(data);
}

JNIEXPORT jstring JNICALL Java_net_wellenix_parsers_DLParser_ParseToJson(JNIEnv *env, jobject self, jstring fields)
{
    char *data = Text(env, fields), *text;
    size_t size;
    FILE *json = open_memstream(&text, &size);
    Card card;
    Read(&card, data);
    fputs("{\"Status\":", json);
    Quote(json, card.status);
    for (int i = 0; i < card.outCount; i++) {
        const Out *out = &card.out[i];
        fprintf(json, ",\"%s\":", out->name);
        if (out->kind == 'd')
            fprintf(json, "\"%04d-%02d-%02d\"", out->year, out->month, out->day);
        else if (out->kind == 'b')
            fputs(out->truth ? "true" : "false", json);
        else
            Quote(json, out->text);
    }
    for (int i = 0; i < card.elementCount; i++) {
        fputs(i ? "," : ",\"ParsedFields\":{", json);
        Quote(json, card.elements[i].id);
        fputc(':', json);
        Quote(json, card.elements[i].raw);
    }
    fputs(card.elementCount ? "}}" : "}", json);
    fclose(json);
    jstring result = (*env)->NewStringUTF(env, text);
    free(text);
    free(data);
    return result;
}
