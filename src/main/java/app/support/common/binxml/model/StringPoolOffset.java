package app.support.common.binxml.model;

/**
 * Offset of one string or style, relative to its data start.
 */
public class StringPoolOffset {
    public int offset;
}
