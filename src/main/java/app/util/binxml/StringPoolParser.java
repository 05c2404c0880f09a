package app.util.binxml;

import app.support.common.binxml.chunk.ChunkReader;
import app.support.common.binxml.model.SpanEntry;
import app.support.common.binxml.model.StringPoolHeader;
import app.support.common.binxml.model.StringPoolOffset;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StringPoolParser {

    private StringPoolOffset[] stringOffsets;
    private StringPoolOffset[] styleOffsets;
    private String[] strings;
    private List<SpanEntry>[] styles;

    public StringPoolOffset[] getStringOffsets() {
        return stringOffsets;
    }

    public String[] getStrings() {
        return strings;
    }

    public StringPoolOffset[] getStyleOffsets() {
        return styleOffsets;
    }

    public List<SpanEntry>[] getStyles() {
        return styles;
    }

    public void parse(ChunkReader r, StringPoolHeader header, long offset) throws IOException {
        long stringPos = offset + ChunkReader.sizeOf(StringPoolHeader.class);

        if (header.stringCount == 0) {
            stringOffsets = new StringPoolOffset[0];
        } else {
            stringOffsets = readStringOffsets(r, header, stringPos);
        }

        long stylePos = stringPos + (long) header.stringCount * ChunkReader.sizeOf(StringPoolOffset.class);

        if (header.styleCount == 0) {
            styleOffsets = new StringPoolOffset[0];
        } else {
            styleOffsets = readStyleOffsets(r, header, stylePos);
        }

        if (header.stringCount == 0) {
            strings = new String[0];
        } else {
            strings = readStrings(r, header, offset + header.stringsStart);
        }

        if (header.styleCount == 0) {
            styles = new List[0];
        } else {
            styles = readStyles(r, header, offset + header.stylesStart);
        }
    }

    private StringPoolOffset[] readStringOffsets(ChunkReader r, StringPoolHeader header, long stringsOffset) throws IOException {
        stringOffsets = new StringPoolOffset[header.stringCount];
        int stride = ChunkReader.sizeOf(StringPoolOffset.class);
        for (int i = 0; i < header.stringCount; i++) {
            stringOffsets[i] = r.read(StringPoolOffset.class, stringsOffset);
            stringsOffset += stride;
        }
        return stringOffsets;
    }

    private String[] readStrings(ChunkReader r, StringPoolHeader header, long stringsOffset) throws IOException {
        String[] strings = new String[header.stringCount];

        for (int i = 0; i < header.stringCount; i++) {
            long offset = stringOffsets[i].offset + stringsOffset;
            byte[] lenBytes = r.readBytes(offset, 2);
            int strLength;
            long dataStart;
            if ((header.flags & 0x0100) == 0) {
                strLength = (lenBytes[0] & 0xFF) | ((lenBytes[1] & 0x7F) << 8);
                dataStart = offset + 2;
                if ((lenBytes[1] & 0x80) != 0) {
                    byte[] lowBytes = r.readBytes(offset + 2, 2);
                    strLength = (strLength << 16) | (lowBytes[0] & 0xFF) | ((lowBytes[1] & 0xFF) << 8);
                    dataStart = offset + 4;
                }
                strLength *= 2;
            } else {
                long bytePos = offset + ((lenBytes[0] & 0x80) != 0 ? 2 : 1);
                byte[] byteLenBytes = r.readBytes(bytePos, 2);
                strLength = decodeLength(byteLenBytes);
                dataStart = bytePos + ((byteLenBytes[0] & 0x80) != 0 ? 2 : 1);
            }
            String str = new String(r.readBytes(dataStart, strLength), 0, strLength, StandardCharsets.UTF_8);

            if (str.contains("\uFFFD")) {
                long length = i + 1 < header.stringCount ?
                        (stringOffsets[i + 1].offset - stringOffsets[i].offset) :
                        strLength; // fallback length for the last string
                byte[] bytes = r.readBytes(dataStart, (int) length);
                String nStr = new String(bytes, StandardCharsets.UTF_8);
                String[] strings1 = nStr.split("[\\u0000-\\u001F\\u0008]");
                str = strings1.length > 0 ? strings1[0] : str;
            }


            strings[i] = stripNulls(str);
        }
        return strings;
    }

    public static String stripNulls(String str) {
        char[] chars = str.toCharArray();
        int j = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != '\0') {
                chars[j++] = chars[i];
            }
        }
        return new String(chars, 0, j);
    }

    private static int decodeLength(byte[] bytes) {
        if ((bytes[0] & 0x80) != 0) {
            return ((bytes[0] & 0x7F) << 8) | (bytes[1] & 0xFF);
        }
        return bytes[0] & 0x7F;
    }

    /**
     * Style information consists of a list of spans.
     */
    private StringPoolOffset[] readStyleOffsets(ChunkReader r, StringPoolHeader header, long stylePosition) throws IOException {
        styleOffsets = new StringPoolOffset[header.styleCount];
        int stride = ChunkReader.sizeOf(StringPoolOffset.class);
        for (int i = 0; i < header.styleCount; i++) {
            styleOffsets[i] = r.read(StringPoolOffset.class, stylePosition);
            stylePosition += stride;
        }
        return styleOffsets;
    }


    private List<SpanEntry>[] readStyles(ChunkReader r, StringPoolHeader header, long pos) throws IOException {
        List<SpanEntry>[] styles = new List[header.styleCount];
        for (int i = 0; i < header.styleCount; i++) {
            long offset = pos + styleOffsets[i].offset;

            List<SpanEntry> styleSpans = new ArrayList<>();
            int val = r.readInt(offset);
            while (val != -1) {
                SpanEntry spanEntry = r.read(SpanEntry.class, offset);
                styleSpans.add(spanEntry);
                offset += ChunkReader.sizeOf(SpanEntry.class);
                val = r.readInt(offset);
            }
            styles[i] = styleSpans;
        }
        return styles;
    }

}
