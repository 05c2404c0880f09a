/*
 * Read as 20 bytes: two 4-byte string refs, then six shorts in the order ChunkReader lists them.
 */
package app.support.common.binxml.model;

/**
 * ResXMLTree_attrExt; the attributes follow it.
 */
public class XmlStartElement {
    public Ref namespace;
    public Ref name;
    public short attributeStart;
    public short attributeSize;
    public short attributeCount;
    public short idIndex;
    public short classIndex;
    public short styleIndex;
}
