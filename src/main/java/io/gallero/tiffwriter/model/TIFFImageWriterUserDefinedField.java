/*
 * Holds one immutable user-defined TIFF field: a name, a numeric tag, and a single value that is
 * an integer, a double or a string. The three static factories are the only way to build one, and
 * each records a matching field type so readers know which value getter to use.
 */
package io.gallero.tiffwriter.model;

public class TIFFImageWriterUserDefinedField
{
    /**
     * Exactly one of the three value fields is assigned from the caller; the other two are always
     * null, and fieldType names the one that was set.
     */
    private final Integer intValue;
    private final Double doubleValue;
    private final String stringValue;
    private final TIFFImageWriterUserDefinedFieldType fieldType;
    private final String fieldName;
    private final Integer fieldTag;

    /**
     * The value is not checked, so a null intValue still yields a NumericInteger field whose
     * getIntValue returns null.
     */
    public static TIFFImageWriterUserDefinedField fieldWithIntValue(Integer intValue, String fieldName, int fieldTag) {
        return new TIFFImageWriterUserDefinedField(intValue, fieldName, fieldTag);
    }

    public static TIFFImageWriterUserDefinedField fieldWithDoubleValue(Double doubleValue, String fieldName, int fieldTag) {
        return new TIFFImageWriterUserDefinedField(doubleValue, fieldName, fieldTag);
    }

    public static TIFFImageWriterUserDefinedField fieldWithStringValue(String stringValue, String fieldName, int fieldTag) {
        return new TIFFImageWriterUserDefinedField(stringValue, fieldName, fieldTag);
    }

    /**
     * The three private constructors are told apart by the static type of the first argument,
     * which each factory fixes.
     */
    private TIFFImageWriterUserDefinedField(Integer intValue, String fieldName, int fieldTag) {
        this.intValue = intValue;
        this.doubleValue = null;
        this.stringValue = null;
        this.fieldType = TIFFImageWriterUserDefinedFieldType.NumericInteger;
        this.fieldName = fieldName;
        this.fieldTag = fieldTag;
    }

    private TIFFImageWriterUserDefinedField(Double doubleValue, String fieldName, int fieldTag) {
        this.intValue = null;
        this.doubleValue = doubleValue;
        this.stringValue = null;
        this.fieldType = TIFFImageWriterUserDefinedFieldType.NumericDouble;
        this.fieldName = fieldName;
        this.fieldTag = fieldTag;
    }

    private TIFFImageWriterUserDefinedField(String stringValue, String fieldName, int fieldTag) {
        this.stringValue = stringValue;
        this.intValue = null;
        this.doubleValue = null;
        this.fieldType = TIFFImageWriterUserDefinedFieldType.String;
        this.fieldName = fieldName;
        this.fieldTag = fieldTag;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Never null, because it is always stored from a primitive int.
     */
    public Integer getFieldTag() {
        return fieldTag;
    }

    public TIFFImageWriterUserDefinedFieldType getFieldType() {
        return fieldType;
    }

    /**
     * Returns null unless getFieldType is NumericInteger; the double and string getters follow the
     * same rule for their own types.
     */
    public Integer getIntValue() {
        return intValue;
    }

    public Double getDoubleValue() {
        return doubleValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
