/*
 * Read as 20 bytes: three 4-byte string refs, then an 8-byte typed value.
 */
package app.support.common.binxml.model;

/**
 * ResXMLTree_attribute.
 */
public class XmlAttribute {
    public Ref namespace;
    public Ref name;
    public Ref rawValue;
    public TypedValue typedValue;
}
