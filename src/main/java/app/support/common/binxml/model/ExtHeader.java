package app.support.common.binxml.model;

/**
 * ResXMLTree_node: chunk header plus source line and comment.
 */
public class ExtHeader {
    public ChunkHeader header;
    public int lineNumber;
    public Ref comment;
}
