/*
 * Loads a whole binary XML file into a little-endian buffer and maps fixed-size structs at given
 * offsets onto model objects by reflection. LAYOUTS gives each struct's field order; read walks
 * it, filling byte, short and int fields directly and nested structs by recursion, while sizeOf
 * adds up the same field sizes so callers can step from one struct to the next. Every access is
 * bounds-checked and reported as IOException. Offsets are absolute and read and readInt never move
 * the buffer's position, so reads may happen in any order.
 */
package app.support.common.binxml.chunk;

import app.support.common.binxml.model.ChunkHeader;
import app.support.common.binxml.model.ExtHeader;
import app.support.common.binxml.model.Ref;
import app.support.common.binxml.model.SpanEntry;
import app.support.common.binxml.model.StringPoolHeader;
import app.support.common.binxml.model.StringPoolOffset;
import app.support.common.binxml.model.TypedValue;
import app.support.common.binxml.model.XmlAttribute;
import app.support.common.binxml.model.XmlCdata;
import app.support.common.binxml.model.XmlEndDocument;
import app.support.common.binxml.model.XmlEndElement;
import app.support.common.binxml.model.XmlNamespace;
import app.support.common.binxml.model.XmlStartElement;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads little-endian structs of a binary XML file into the model classes, field by field.
 */
public class ChunkReader implements Closeable {

    /**
     * Field order of each struct. Kept here because getDeclaredFields gives no order guarantee
     * (on Android it is sorted by name).
     */
    private static final Map<Class<?>, String[]> LAYOUTS = new HashMap<>();

    static {
        // Each array must name every public field of its class in file order; an omitted name
        // shifts all later fields and a misspelled one fails in getField.
        LAYOUTS.put(Ref.class, new String[]{"index"});
        LAYOUTS.put(TypedValue.class, new String[]{"size", "res0", "dataType", "data"});
        LAYOUTS.put(ChunkHeader.class, new String[]{"type", "headerSize", "size"});
        LAYOUTS.put(ExtHeader.class, new String[]{"header", "lineNumber", "comment"});
        LAYOUTS.put(StringPoolHeader.class, new String[]{"header", "stringCount", "styleCount", "flags", "stringsStart", "stylesStart"});
        LAYOUTS.put(StringPoolOffset.class, new String[]{"offset"});
        LAYOUTS.put(SpanEntry.class, new String[]{"name", "firstChar", "lastChar"});
        LAYOUTS.put(XmlCdata.class, new String[]{"data", "typedData"});
        LAYOUTS.put(XmlEndDocument.class, new String[]{"header"});
        LAYOUTS.put(XmlEndElement.class, new String[]{"namespace", "name"});
        LAYOUTS.put(XmlNamespace.class, new String[]{"prefix", "uri"});
        LAYOUTS.put(XmlStartElement.class, new String[]{"namespace", "name", "attributeStart", "attributeSize",
                "attributeCount", "idIndex", "classIndex", "styleIndex"});
        LAYOUTS.put(XmlAttribute.class, new String[]{"namespace", "name", "rawValue", "typedValue"});
    }

    private ByteBuffer buffer;

    public ChunkReader(String path) throws IOException {
        // The byte order is set once here so every multi-byte read decodes little-endian.
        buffer = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * True when no complete chunk header is left at the offset.
     */
    public boolean isEnd(long offset) {
        // A chunk header is 8 bytes, so in a 100-byte file offset 92 is not the end but 93 is.
        return offset + sizeOf(ChunkHeader.class) > buffer.limit();
    }

    public <T> T read(Class<T> type, long offset) throws IOException {
        try {
            // Needs a public no-argument constructor, and getField below sees only public fields.
            T value = type.newInstance();
            long pos = offset;
            for (String name : layoutOf(type)) {
                Field field = type.getField(name);
                Class<?> fieldType = field.getType();
                if (fieldType == byte.class) {
                    field.setByte(value, buffer.get(checked(pos, 1)));
                } else if (fieldType == short.class) {
                    field.setShort(value, buffer.getShort(checked(pos, 2)));
                } else if (fieldType == int.class) {
                    field.setInt(value, buffer.getInt(checked(pos, 4)));
                } else {
                    // Nested structs are read at the current position by recursion, e.g. ExtHeader
                    // reads its ChunkHeader at offset and lineNumber at offset + 8.
                    field.set(value, read(fieldType, pos));
                }
                pos += sizeOf(fieldType);
            }
            return value;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become IOException; an unregistered type still throws
            // IllegalArgumentException from layoutOf.
            throw new IOException("cannot read " + type.getSimpleName(), e);
        }
    }

    /**
     * Byte size from the same layouts, e.g. TypedValue is 2 + 1 + 1 + 4 = 8 and XmlAttribute is 3
     * * 4 + 8 = 20; other primitive types fail as unregistered structs.
     */
    public static int sizeOf(Class<?> type) {
        if (type == byte.class) {
            return 1;
        } else if (type == short.class) {
            return 2;
        } else if (type == int.class) {
            return 4;
        }
        int size = 0;
        for (String name : layoutOf(type)) {
            try {
                size += sizeOf(type.getField(name).getType());
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException(name, e);
            }
        }
        return size;
    }

    public byte[] readBytes(long offset, int len) throws IOException {
        byte[] bytes = new byte[len];
        // The duplicate shares the bytes but has its own position, so the bulk get leaves the main
        // buffer's position unchanged.
        ByteBuffer view = buffer.duplicate();
        view.position(checked(offset, len));
        view.get(bytes);
        return bytes;
    }

    public int readInt(long offset) throws IOException {
        return buffer.getInt(checked(offset, 4));
    }

    @Override
    public void close() {
        // After close the reader cannot be used; any further read fails on the null buffer.
        buffer = null;
    }

    private static String[] layoutOf(Class<?> type) {
        String[] layout = LAYOUTS.get(type);
        if (layout == null) {
            throw new IllegalArgumentException("not a struct: " + type);
        }
        return layout;
    }

    private int checked(long offset, int len) throws IOException {
        // Rejects negative offsets and reads running past the limit; only then is the long
        // narrowed, so the cast cannot overflow.
        if (offset < 0 || offset + len > buffer.limit()) {
            throw new IOException("read past end at " + offset);
        }
        return (int) offset;
    }
}
