package app.support.common.binxml.model;

/**
 * ResStringPool_span: one styled range of a string.
 */
public class SpanEntry {
    public Ref name;
    public int firstChar;
    public int lastChar;
}
