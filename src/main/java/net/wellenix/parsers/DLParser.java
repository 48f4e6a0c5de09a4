/*
 * Java front end to a native document parser. Each constructor loads the native library, first by
 * system name and otherwise by extracting a bundled copy to the temp directory, then calls
 * Initialize and then loads a license, always in that order. Each public Parse, ParseFromBase64
 * and CheckLicenseNumberFormat wrapper allocates a fresh result object and passes it to a private
 * native method that returns nothing. The caller therefore sees the native output only through
 * that object.
 */
package net.wellenix.parsers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;

import net.wellenix.parsers.interfaces.CheckLicenseNumberFormatResult;

public class DLParser {
    /**
     * System.loadLibrary maps this name to the platform file name, such as a .dll or lib...so, and
     * the fallback builds those names itself.
     */
    static final String DefaultLibName = "IDScanNetParserNative";
    /**
     * Only loadLibrary sets this, after a successful extraction and load, so later fallbacks
     * return at once. A successful System.loadLibrary leaves it false.
     */
    private static boolean libraryLoaded = false;

    public DLParser(String license) {
        // If the library is not on java.library.path, the UnsatisfiedLinkError starts the
        // extraction fallback with the default file name at the temp directory root.
        try {
            System.loadLibrary(DefaultLibName);
        } catch (UnsatisfiedLinkError err) {
            loadLibrary("", "");
        }
        Initialize();
        // A license failure is swallowed, so the object is still built whether or not the license
        // loaded.
        try {
            LoadLicense(license);
        } catch (Exception e) {
        }
    }

    public DLParser(Path fileLicense) {
        try {
            System.loadLibrary(DefaultLibName);
        } catch (UnsatisfiedLinkError err) {
            loadLibrary("", "");
        }
        Initialize();
        try {
            LoadLicenseFile(fileLicense);
        } catch (Exception e) {
        }
    }

    private static boolean isWindows() {
        // Any os.name that does not start with Windows, Mac OS X included, selects the .so name.
        return System.getProperty("os.name").startsWith("Windows");
    }

    private static void copy(final InputStream source, final OutputStream target) throws IOException {
        final byte[] buffer = new byte[8192];
        int length;
        // read returns how many bytes it actually filled, which can be fewer than 8192. Only that
        // many are written, and -1 ends the loop at end of stream.
        while ((length = source.read(buffer)) != -1) {
            target.write(buffer, 0, length);
        }
    }

    // Extracts the bundled native library to the temp directory and loads it from there, once:
    // writing over the library while it is loaded breaks it
    private static synchronized void loadLibrary(String path, String libName) {
        if (libraryLoaded)
            return;
        // An empty name picks the platform file name. Both constructors pass empty strings, so the
        // file is written directly under java.io.tmpdir.
        if (libName.isEmpty()) {
            if (isWindows()) {
                libName = "IDScanNetParserNative.dll";
            } else {
                libName = "libIDScanNetParserNative.so";
            }
        }
        try {
            InputStream in = DLParser.class.getResourceAsStream("/" + libName);
            // An Error is not an Exception, so the catch below lets this through with its own
            // message when the resource is not on the classpath.
            if (in == null)
                throw new UnsatisfiedLinkError("Failed to copy resources");
            File fileOut = new File(System.getProperty("java.io.tmpdir") + "/" + path + "/" + libName);
            // FileOutputStream truncates any existing file of that name.
            final OutputStream out = new FileOutputStream(fileOut);
            copy(in, out);
            in.close();
            out.close();
            System.load(fileOut.toString());
            libraryLoaded = true;
        } catch (final Exception e) {
            throw new UnsatisfiedLinkError("Failed to load required DLL");
        }
    }

    public CheckLicenseNumberFormatResult CheckLicenseNumberFormat(String state, String country, String serialBarcode) {
        var checkLicenseNumberFormatResult = new CheckLicenseNumberFormatResult();
        internalCheckLicenseNumberFormat(state, country, serialBarcode, checkLicenseNumberFormatResult);
        return checkLicenseNumberFormatResult;
    }

    public native String GetParserVersion();

    public native void Initialize();

    public native void DisableStrictMode();

    public native void EnableStrictMode();

    public native void LoadLicense(String license);

    private native void internalCheckLicenseNumberFormat(String state, String country, String serialBarcode, CheckLicenseNumberFormatResult checkLicenseNumberFormatResult);

    /**
     * This is the one native entry behind every Parse overload. Each overload passes null for the
     * barcode parameters or the level set when the caller omits them.
     */
    private native void Parse(String fields, BarcodeParameters bcParams, EnumSet<ValidationStrictnessLevel> validationLevel, ParserResult parserResult);

    private void LoadLicenseFile(Path fileLicense) throws IOException {
        String licenseText = "";
        try {
            // Files.readString decodes UTF-8, so malformed bytes fail here just as a missing file
            // does.
            licenseText = Files.readString(fileLicense);
        } catch (Exception e) {
            // The message is printed to standard output before the wrapped IOException is thrown.
            // The constructor then discards that exception.
            System.out.println("License file not found: " + e.getMessage());
            throw new IOException("License file not found", e);
        }
        LoadLicense(licenseText);
    }

    public ParserResult Parse(String fields) {
        var parserResult = new ParserResult();
        Parse(fields, null, null, parserResult);
        return parserResult;
    }

    public ParserResult Parse(String fields, ValidationStrictnessLevel validationLevel) {
        var parserResult = new ParserResult();
        // EnumSet.of throws NullPointerException for a null level before any native call is made.
        Parse(fields, null, EnumSet.of(validationLevel), parserResult);
        return parserResult;
    }

    public ParserResult Parse(String fields, EnumSet<ValidationStrictnessLevel> validationLevel) {
        var parserResult = new ParserResult();
        Parse(fields, null, validationLevel, parserResult);
        return parserResult;
    }

    public ParserResult Parse(String fields, BarcodeParameters barcodeParameters) {
        var parserResult = new ParserResult();
        Parse(fields, barcodeParameters, null, parserResult);
        return parserResult;
    }

    public ParserResult Parse(String fields, BarcodeParameters barcodeParameters, ValidationStrictnessLevel validationLevel) {
        var parserResult = new ParserResult();
        Parse(fields, barcodeParameters, EnumSet.of(validationLevel), parserResult);
        return parserResult;
    }

    public ParserResult Parse(String fields, BarcodeParameters barcodeParameters, EnumSet<ValidationStrictnessLevel> validationLevel) {
        var parserResult = new ParserResult();
        Parse(fields, barcodeParameters, validationLevel, parserResult);
        return parserResult;
    }

    /**
     * This private native method overloads the public ParseFromBase64 by parameter count, and only
     * the one-argument form is public.
     */
    private native void ParseFromBase64(String fields, ParserResult parserResult);

    public ParserResult ParseFromBase64(String fields) {
        var parserResult = new ParserResult();
        ParseFromBase64(fields, parserResult);
        return parserResult;
    }

    public native String ParseToJson(String fields);
}
