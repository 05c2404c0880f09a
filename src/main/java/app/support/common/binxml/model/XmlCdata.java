/*
 * Read as 12 bytes: a 4-byte string ref and an 8-byte typed value.
 */
package app.support.common.binxml.model;

/**
 * ResXMLTree_cdataExt.
 */
public class XmlCdata {
    public Ref data;
    public TypedValue typedData;
}
