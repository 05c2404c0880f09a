/*
 * Walks an Android binary XML file chunk by chunk and reports its content as callbacks to a
 * handler, which must be set before parse. A shared offset cursor advances past each chunk.
 * strings holds the most recent string pool, and namespaces maps each declared URI to its prefix;
 * later chunks resolve names through these by index. Parsing continues until the reader reports
 * the end, then fires onDocumentEnd and onEndOfFile once each.
 */
package app.util.binxml;

import androidx.collection.ArrayMap;

import app.support.common.binxml.chunk.ChunkReader;
import app.support.common.binxml.model.ChunkHeader;
import app.support.common.binxml.model.ExtHeader;
import app.support.common.binxml.model.StringPoolHeader;
import app.support.common.binxml.model.XmlCdata;
import app.support.common.binxml.model.XmlAttribute;
import app.support.common.binxml.model.XmlEndDocument;
import app.support.common.binxml.model.XmlEndElement;
import app.support.common.binxml.model.XmlNamespace;
import app.support.common.binxml.model.XmlStartElement;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;

/**
 * Reads XML chunks.
 */
public class XmlParser {

    /**
     * Receives events during XML parsing.
     */
    public static abstract class XmlParserHandler {

        /* Xml */

        public void onStartNamespace(String namespacePrefix, String namespaceUri) {
        }

        /**
         * Every callback is an empty default, so a subclass overrides only the events it needs.
         */
        public void onEndNamespace(String namespacePrefix, String namespaceUri) {
        }

        public void onStartElement(String namespacePrefix, String namespaceUri, String elementName) {
        }

        public void onEndElement(String namespacePrefix, String namespaceUri, String elementName) {
        }

        /**
         * attrValue is either the attribute's raw string or, when it has none, the decimal form of
         * its typed data.
         */
        public void onAttribute(String namespacePrefix, String namespaceUri, String attrName,
                                String attrValue) {
        }

        public void onText(String value) {
        }

        /* Document */

        public void onDocumentEnd() {
        }

        public void onEndOfFile() {
        }
    }


    /**
     * Must be set before parse, which rejects a null handler.
     */
    private XmlParserHandler handler;

    /**
     * Handler for events.
     *
     * @param handler Handler.
     */
    public void setHandler(XmlParserHandler handler) {
        this.handler = handler;
    }

    /**
     * Byte position of the next chunk. Each read method advances it by the amount it consumed.
     */
    private int offset;
    /**
     * Replaced by each string pool chunk. Element, attribute, namespace and CDATA chunks look up
     * their names here by index.
     */
    private String[] strings;
    /**
     * Keyed by namespace URI with the prefix as value. readStartNamespace fills it, and nothing
     * removes entries when a namespace ends.
     */
    private final Map<String, String> namespaces = new ArrayMap<>();

    /**
     * An IOException on close is ignored, while a RuntimeException is rethrown wrapped in a new
     * one.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ex) {
            // ignore
        } catch (RuntimeException rethrown) {
            throw new RuntimeException(rethrown);
        }
    }

    /**
     * Reads the XML chunks, sending events to the handler given to setHandler.
     *
     * @param path path of the binary XML file
     * @throws java.io.IOException
     */
    public void parse(String path) throws IOException {

        Objects.requireNonNull(handler, "handler is null");

        // Resets the per-file state, so one instance can parse several files in turn.
        offset = 0;
        strings = null;
        namespaces.clear();

        ChunkReader r = null;
        try {
            r = new ChunkReader(path);
            parseChunks(r);
        } finally {
            // The reader is closed even when parsing throws.
            closeQuietly(r);
        }
    }

    private void parseChunks(ChunkReader r) throws IOException {
        while (!r.isEnd(offset)) {
            ChunkHeader chunkHeader = r.read(ChunkHeader.class, offset);
            switch (chunkHeader.type) {
                case 1: // string pool
                    readStringPool(r);
                    break;
                case 260: // CDATA
                    readCdata(r);
                    break;
                case 256: // start namespace
                    readStartNamespace(r);
                    break;
                case 257: // end namespace
                    readEndNamespace(r);
                    break;
                case 258: // start element
                    readStartElement(r);
                    break;
                case 259: // end element
                    readEndElement(r);
                    break;
                case 384: // resource map
                    readResourceMap(r);
                    break;
                case 3: // xml document
                    readEndDocument(r);
                    break;
                default:
                    // Unknown chunk types are skipped whole by their declared size.
                    offset += chunkHeader.size;
                    break;
            }
        }

        // Fired after the loop whether or not a document chunk was seen.
        handler.onDocumentEnd();
        handler.onEndOfFile();
    }


    private void readCdata(ChunkReader r) throws IOException {
        ExtHeader ext = r.read(ExtHeader.class, offset);
        XmlCdata cdata = r.read(XmlCdata.class, offset + ext.header.headerSize);
        // The CDATA text is looked up by its string-pool index.
        String str = strings[cdata.data.index];

        handler.onText(str);

        offset += ext.header.size;
    }

    private void readEndElement(ChunkReader r) throws IOException {
        ExtHeader ext = r.read(ExtHeader.class, offset);
        XmlEndElement endElement = r.read(XmlEndElement.class, offset + ext.header.headerSize);
        // The namespace index points at a URI string, with -1 meaning none. Looking that URI up in
        // namespaces yields the prefix, which is passed first; a missing index or an undeclared
        // URI gives a null prefix.
        String nsPrefix = endElement.namespace.index != -1 ? strings[endElement.namespace.index] : null;
        String str = strings[endElement.name.index];

        handler.onEndElement(namespaces.get(nsPrefix), nsPrefix, str);

        offset += ext.header.size;
    }

    private void readEndNamespace(ChunkReader r) throws IOException {
        ExtHeader ext = r.read(ExtHeader.class, offset);
        XmlNamespace namespace = r.read(XmlNamespace.class, offset + ext.header.headerSize);
        String prefix = strings[namespace.prefix.index];
        String uri = strings[namespace.uri.index];

        // The namespaces map is left unchanged, so the mapping stays available after the scope
        // closes.
        handler.onEndNamespace(prefix, uri);

        offset += ext.header.size;
    }

    private void readResourceMap(ChunkReader r) throws IOException {
        // resource ids are not needed, skip the whole chunk
        ChunkHeader chunkHeader = r.read(ChunkHeader.class, offset);
        offset += chunkHeader.size;
    }

    private void readEndDocument(ChunkReader r) throws IOException {
        XmlEndDocument endDocument = r.read(XmlEndDocument.class, offset);

        // Advances only past the document header, not its full size, so the chunks nested inside
        // it are read next.
        offset += endDocument.header.headerSize;
    }

    private void readStartElement(ChunkReader r) throws IOException {
        ExtHeader ext = r.read(ExtHeader.class, offset);
        // The element body starts after the extended header, and the attributes follow it back to
        // back, each the fixed size of XmlAttribute.
        int pos = offset + ext.header.headerSize;
        XmlStartElement startElement = r.read(XmlStartElement.class, pos);
        String nsPrefix = startElement.namespace.index != -1 ? strings[startElement.namespace.index] : null;
        String str = strings[startElement.name.index];

        // onStartElement fires before any onAttribute of the same element.
        handler.onStartElement(namespaces.get(nsPrefix), nsPrefix, str);

        pos += ChunkReader.sizeOf(XmlStartElement.class);

        for (int i = 0; i < startElement.attributeCount; i++) {
            XmlAttribute attribute = r.read(XmlAttribute.class, pos);
            String attrNsPrefix = attribute.namespace.index != -1 ? strings[attribute.namespace.index] : null;
            String attrName = strings[attribute.name.index];
            // Attributes without a raw string fall back to the decimal of their typed data; for
            // example, data 16 gives "16".
            String attrValue = attribute.rawValue.index != -1 ? strings[attribute.rawValue.index] :
                    String.valueOf(attribute.typedValue.data);

            handler.onAttribute(namespaces.get(attrNsPrefix), attrNsPrefix, attrName, attrValue);

            pos += ChunkReader.sizeOf(XmlAttribute.class);
        }

        offset += ext.header.size;
    }

    private void readStartNamespace(ChunkReader r) throws IOException {
        ExtHeader ext = r.read(ExtHeader.class, offset);
        XmlNamespace namespace = r.read(XmlNamespace.class, offset + ext.header.headerSize);
        String prefix = strings[namespace.prefix.index];
        String uri = strings[namespace.uri.index];

        handler.onStartNamespace(prefix, uri);

        // Stored URI to prefix, matching the lookups by URI that element and attribute chunks
        // perform.
        namespaces.put(uri, prefix);

        offset += ext.header.size;
    }

    private void readStringPool(ChunkReader r) throws IOException {
        // remember that each string has a header with a byte size when thinking about stride etc
        StringPoolHeader poolHeader = r.read(StringPoolHeader.class, offset);

        StringPoolParser parser = new StringPoolParser();
        // StringPoolParser reads offsets, strings and styles relative to this chunk's start, and
        // only the strings are kept.
        parser.parse(r, poolHeader, offset);

        strings = parser.getStrings();

        // Skips by the pool's full size, past all its string and style data.
        offset += poolHeader.header.size;
    }
}
