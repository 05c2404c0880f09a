/*
 * Read as 8 bytes: prefix and URI string refs, 4 bytes each.
 */
package app.support.common.binxml.model;

/**
 * ResXMLTree_namespaceExt.
 */
public class XmlNamespace {
    public Ref prefix;
    public Ref uri;
}
