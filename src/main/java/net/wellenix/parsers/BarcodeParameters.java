/*
 * Holds the barcode settings that DLParser passes to the native Parse. Only the series value is
 * normalized on each write; the other fields are public and stored as given.
 */
package net.wellenix.parsers;

public class BarcodeParameters {
    private String Serie;
    public int Size;
    public int Rows;
    public int Columns;
    public String CountryCode;

    public BarcodeParameters() {
    }

    public BarcodeParameters(String serie, int size, int rows, int columns, String countryCode) {
        this.setSerie(serie);
        this.Size = size;
        this.Rows = rows;
        this.Columns = columns;
        this.CountryCode = countryCode;
    }

    public String getSerie() {
        return this.Serie;
    }

    /**
     * Null becomes "", text starting with "ERROR:" becomes "ERROR", and anything else is
     * upper-cased, so "ab12" is stored as "AB12". The constructor also routes through this method.
     */
    public void setSerie(String serie) {
        if (serie == null) {
            this.Serie = "";
        } else if (serie.startsWith("ERROR:")) {
            this.Serie = "ERROR";
        } else {
            this.Serie = serie.toUpperCase();
        }
    }

}
