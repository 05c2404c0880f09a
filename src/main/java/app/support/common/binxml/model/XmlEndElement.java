/*
 * Read as 8 bytes: namespace and name string refs, 4 bytes each.
 */
package app.support.common.binxml.model;

/**
 * ResXMLTree_endElementExt.
 */
public class XmlEndElement {
    public Ref namespace;
    public Ref name;
}
