// Stand-in for the TIFF writer's user field types (outside code that can't be had).
package io.gallero.tiffwriter.model;

public enum TIFFImageWriterUserDefinedFieldType {
    NumericInteger,
    NumericDouble,
    String
}
