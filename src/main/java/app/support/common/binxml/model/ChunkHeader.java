package app.support.common.binxml.model;

/**
 * ResChunk_header: every chunk starts with it.
 */
public class ChunkHeader {
    public short type;
    public short headerSize;
    public int size;
}
