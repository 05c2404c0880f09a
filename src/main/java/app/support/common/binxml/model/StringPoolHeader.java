/*
 * String pool chunk header, read by ChunkReader as 28 bytes: the 8-byte chunk header, then five
 * ints.
 */
package app.support.common.binxml.model;

/**
 * ResStringPool_header. flags 0 means UTF-16 strings.
 */
public class StringPoolHeader {
    public ChunkHeader header;
    public int stringCount;
    public int styleCount;
    public int flags;
    public int stringsStart;
    public int stylesStart;
}
