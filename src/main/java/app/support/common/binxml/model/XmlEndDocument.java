package app.support.common.binxml.model;

/**
 * End of the XML document: only the chunk header.
 */
public class XmlEndDocument {
    public ChunkHeader header;
}
