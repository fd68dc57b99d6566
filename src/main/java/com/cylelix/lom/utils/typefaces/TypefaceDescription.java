/*
 * Loads a whole font stream into memory, walks the table directory to the "name" table, and
 * decodes the first record with name ID 6. The constructor does all the work: it buffers and
 * closes the stream, then throws IOException when the stream is null, the data is truncated or no
 * such record exists, so a constructed instance always holds a non-null name.
 */
package com.cylelix.lom.utils.typefaces;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Reads the PostScript name (name ID 6 of the "name" table) of a TrueType or OpenType font.
 */
public class TypefaceDescription {

    private static final int NAME_TABLE_TAG = 0x6E616D65; // "name"
    private static final int POSTSCRIPT_NAME_ID = 6;
    private static final int PLATFORM_MACINTOSH = 1;

    private final String postscriptName;

    /**
     * Reads the whole stream and closes it; throws IOException for a missing or unreadable font.
     */
    public TypefaceDescription(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new IOException("No font data");
        }
        ByteBuffer font;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            font = ByteBuffer.wrap(bytes.toByteArray());
        } finally {
            inputStream.close();
        }
        postscriptName = readPostscriptName(font);
        if (postscriptName == null) {
            throw new IOException("Font has no PostScript name");
        }
    }

    public String getPostscriptName() {
        return postscriptName;
    }

    private static String readPostscriptName(ByteBuffer font) throws IOException {
        try {
            // The table count is the unsigned 16-bit value at offset 4; table records start at
            // offset 12 and take 16 bytes each (tag, checksum, offset, length), so record + 8 is
            // the table's offset, e.g. the third record is at 12 + 32 = 44.
            int tableCount = font.getShort(4) & 0xFFFF;
            for (int i = 0; i < tableCount; i++) {
                int record = 12 + 16 * i;
                if (font.getInt(record) == NAME_TABLE_TAG) {
                    return readNameTable(font, font.getInt(record + 8));
                }
            }
            return null;
        } catch (IndexOutOfBoundsException e) {
            throw new IOException("Truncated font data", e);
        }
    }

    // Name records hold UTF-16BE text, except on the Macintosh platform, which uses single bytes.
    private static String readNameTable(ByteBuffer font, int tableOffset) {
        // The header holds the record count at +2 and the string storage offset, relative to the
        // table, at +4; 12-byte records follow at +6, with platform at +0, name ID at +6, length
        // at +8 and string offset at +10.
        int count = font.getShort(tableOffset + 2) & 0xFFFF;
        int stringsOffset = tableOffset + (font.getShort(tableOffset + 4) & 0xFFFF);
        for (int i = 0; i < count; i++) {
            int record = tableOffset + 6 + 12 * i;
            int platformId = font.getShort(record) & 0xFFFF;
            int nameId = font.getShort(record + 6) & 0xFFFF;
            if (nameId != POSTSCRIPT_NAME_ID) continue;
            int length = font.getShort(record + 8) & 0xFFFF;
            int offset = stringsOffset + (font.getShort(record + 10) & 0xFFFF);
            byte[] name = new byte[length];
            for (int j = 0; j < length; j++) {
                name[j] = font.get(offset + j);
            }
            return new String(name, Charset.forName(platformId == PLATFORM_MACINTOSH ? "ISO-8859-1" : "UTF-16BE"));
        }
        return null;
    }
}
