// A small SQLite database file (file format 3 as sqlite.org documents it), for the files the code
// opens as SQLite databases: whole tables whose rows fit, each table, in one b-tree leaf page of
// 64 KiB. Values are Long (8-byte integers), String (UTF-8 text) or null; rows get rowids 1, 2, ...
package stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class SqliteFile {
    private static final int PAGE_SIZE = 65536;

    /** The rows of sqlite_schema (type, name, tbl_name, rootpage, sql), one a table. */
    private final List<Object[]> schema = new ArrayList<>();
    private final List<List<Object[]>> tables = new ArrayList<>();

    /** Adds table {@code name}, made by {@code sql} (its CREATE TABLE statement), holding {@code rows}. */
    SqliteFile table(String name, String sql, List<Object[]> rows) {
        schema.add(new Object[] {"table", name, name, (long) tables.size() + 2, sql});
        tables.add(rows);
        return this;
    }

    byte[] bytes() {
        ByteBuffer file = ByteBuffer.allocate(PAGE_SIZE * (tables.size() + 1));
        file.put("SQLite format 3\0".getBytes(StandardCharsets.US_ASCII))
                .putShort((short) 1) // page size: 1 stands for 65536
                .put((byte) 1).put((byte) 1) // write and read versions: rollback journal
                .put((byte) 0).put((byte) 64).put((byte) 32).put((byte) 32) // reserved bytes, payload fractions
                .putInt(1).putInt(tables.size() + 1) // change counter, pages
                .putInt(0).putInt(0) // no free pages
                .putInt(1).putInt(4) // schema cookie, schema format
                .putInt(0).putInt(0) // default cache size, no auto-vacuum
                .putInt(1) // text encoding UTF-8
                .putInt(0).putInt(0).putInt(0) // user version, incremental vacuum, application id
                .put(new byte[20])
                .putInt(1).putInt(3045000); // version-valid-for (the change counter), writer's version
        leafPage(file, 0, 100, schema);
        for (int i = 0; i < tables.size(); i++) {
            leafPage(file, PAGE_SIZE * (i + 1), 0, tables.get(i));
        }
        return file.array();
    }

    /** A table b-tree leaf page at {@code page}, its header {@code header} bytes in, its cells at its end. */
    private static void leafPage(ByteBuffer file, int page, int header, List<Object[]> rows) {
        int content = page + PAGE_SIZE;
        int pointer = page + header + 8;
        for (int i = 0; i < rows.size(); i++) {
            byte[] cell = cell(i + 1, rows.get(i));
            content -= cell.length;
            if (content < pointer + 2) {
                throw new IllegalArgumentException("rows do not fit in one page");
            }
            file.put(content, cell).putShort(pointer, (short) (content - page));
            pointer += 2;
        }
        file.put(page + header, (byte) 13) // table leaf
                .putShort(page + header + 1, (short) 0) // no free blocks
                .putShort(page + header + 3, (short) rows.size())
                .putShort(page + header + 5, (short) (content - page)) // 65536 is written 0
                .put(page + header + 7, (byte) 0);
    }

    /** A leaf cell: payload size, rowid, and the record (header of serial types, then the values). */
    private static byte[] cell(long rowid, Object[] values) {
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object value : values) {
            if (value instanceof Long) {
                // Every integer is written as serial type 6, eight bytes, even 0 or 1, where
                // SQLite itself picks the smallest type that holds the value; SQLite reads both
                // forms.
                varint(types, 6);
                body.writeBytes(ByteBuffer.allocate(8).putLong((Long) value).array());
            } else if (value != null) {
                byte[] text = value.toString().getBytes(StandardCharsets.UTF_8);
                varint(types, 13 + 2L * text.length);
                body.writeBytes(text);
            } else {
                varint(types, 0);
            }
        }
        int headerSize = types.size() + 1;
        while (varintSize(headerSize) + types.size() != headerSize) {
            headerSize++;
        }
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        varint(record, headerSize);
        record.writeBytes(types.toByteArray());
        record.writeBytes(body.toByteArray());
        // A record longer than this throws here, where SQLite itself keeps the first part in the
        // cell and moves the rest to overflow pages.
        if (record.size() > PAGE_SIZE - 35) {
            throw new IllegalArgumentException("row too long for one page");
        }
        ByteArrayOutputStream cell = new ByteArrayOutputStream();
        varint(cell, record.size());
        varint(cell, rowid);
        cell.writeBytes(record.toByteArray());
        return cell.toByteArray();
    }

    /** SQLite's variable-length integer (values below 2^56): 7 bits a byte, high bit set on all but the last. */
    private static void varint(ByteArrayOutputStream out, long value) {
        for (int shift = (63 - Long.numberOfLeadingZeros(value | 1)) / 7 * 7; shift > 0; shift -= 7) {
            out.write((int) (value >>> shift) & 0x7f | 0x80);
        }
        out.write((int) value & 0x7f);
    }

    private static int varintSize(long value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        varint(out, value);
        return out.size();
    }
}
