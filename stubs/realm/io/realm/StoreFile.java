// Stands in for Realm (io.realm): the file format of the store (JSON, not Realm's binary format).
package io.realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One JSON object:
 * <pre>
 * {"schemaVersion": 27,
 *  "classes": {
 *    "RealmTraining": {
 *      "fields": {"uid": "string", "progress": "double", "position": "integer", "learner": "object RealmLearner",
 *                 "badges": "list RealmBadge", "lastAccessDate": "date"},
 *      "rows": [{"uid": "t1", "progress": 0.5, "learner": 0, "badges": [0, 2], "lastAccessDate": 1500000000000}]}}}
 * </pre>
 * Field types: string, boolean, integer (short, int and long), float, double, date (milliseconds),
 * "object C" (the index of the linked row in class C's rows) and "list C" (indexes); a "?" after a
 * number or boolean type marks a nullable field. A field missing from a row holds null, or 0 or
 * false when not nullable. Doubles that JSON can't hold are written as strings ("NaN").
 * An empty (0-byte) or absent file is an empty store at the configuration's schema version.
 */
final class StoreFile {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private StoreFile() {
    }

    static void write(RealmStore store, File file) throws IOException {
        Map<RealmObject, Integer> indexes = new IdentityHashMap<>();
        for (RealmObjectSchema schema : store.classes.values()) {
            for (int i = 0; i < schema.rows.size(); i++) {
                indexes.put(schema.rows.get(i), i);
            }
        }
        try {
            JSONObject classes = new JSONObject();
            for (RealmObjectSchema schema : store.classes.values()) {
                JSONObject fields = new JSONObject();
                for (Map.Entry<String, Column> entry : schema.columns.entrySet()) {
                    fields.put(entry.getKey(), entry.getValue().encode());
                }
                JSONArray rows = new JSONArray();
                for (RealmObject row : schema.rows) {
                    JSONObject values = new JSONObject();
                    for (Map.Entry<String, Column> entry : schema.columns.entrySet()) {
                        Object value = toJson(schema.get(row, entry.getKey()), indexes);
                        if (value != null) {
                            values.put(entry.getKey(), value);
                        }
                    }
                    rows.put(values);
                }
                classes.put(schema.name, new JSONObject().put("fields", fields).put("rows", rows));
            }
            JSONObject root = new JSONObject().put("schemaVersion", store.schemaVersion).put("classes", classes);
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            File temporary = new File(file.getPath() + ".writing");
            OutputStream out = new FileOutputStream(temporary);
            try {
                out.write(root.toString().getBytes(UTF8));
            } finally {
                out.close();
            }
            if (!temporary.renameTo(file)) {
                throw new IOException("Cannot replace " + file);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Object toJson(Object value, Map<RealmObject, Integer> indexes) throws JSONException {
        if (value instanceof RealmObject) {
            return indexes.get(value);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object element : (List<?>) value) {
                Integer index = indexes.get(element);
                if (index != null) {
                    array.put(index);
                }
            }
            return array;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if ((value instanceof Double || value instanceof Float) && (Double.isNaN(((Number) value).doubleValue())
                || Double.isInfinite(((Number) value).doubleValue()))) {
            return value.toString();
        }
        return value;
    }

    /** Fills an empty store with the file's classes and objects (as dynamic objects) and its schema version. */
    static void read(RealmStore store, File file) throws IOException {
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), UTF8));
            store.schemaVersion = root.getLong("schemaVersion");
            JSONObject classes = root.getJSONObject("classes");
            for (Iterator<String> names = classes.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject stored = classes.getJSONObject(name);
                RealmObjectSchema schema = new RealmObjectSchema(store, name);
                JSONObject fields = stored.getJSONObject("fields");
                for (Iterator<String> fieldNames = fields.keys(); fieldNames.hasNext(); ) {
                    String field = fieldNames.next();
                    schema.columns.put(field, Column.decode(fields.getString(field)));
                }
                for (int i = stored.getJSONArray("rows").length(); i > 0; i--) {
                    schema.rows.add(new DynamicRealmObject(schema));
                }
                store.classes.put(name, schema);
            }
            for (RealmObjectSchema schema : store.classes.values()) {
                JSONArray rows = classes.getJSONObject(schema.name).getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject values = rows.getJSONObject(i);
                    RealmObject row = schema.rows.get(i);
                    for (Map.Entry<String, Column> entry : schema.columns.entrySet()) {
                        row.realm$values().put(entry.getKey(), fromJson(store, entry.getValue(), values, entry.getKey()));
                    }
                }
            }
        } catch (JSONException e) {
            throw new IOException("Not a store file: " + file, e);
        }
    }

    private static Object fromJson(RealmStore store, Column column, JSONObject values, String field) throws JSONException {
        if (column.kind == Column.Kind.LIST) {
            RealmList<RealmObject> list = new RealmList<>();
            JSONArray indexes = values.optJSONArray(field);
            if (indexes != null) {
                List<RealmObject> targets = store.classes.get(column.target).rows;
                for (int i = 0; i < indexes.length(); i++) {
                    list.add(targets.get(indexes.getInt(i)));
                }
            }
            return list;
        }
        if (!values.has(field) || values.isNull(field)) {
            return column.defaultValue();
        }
        switch (column.kind) {
            case STRING: return values.getString(field);
            case BOOLEAN: return values.getBoolean(field);
            case INTEGER: return values.getLong(field);
            case FLOAT: return (float) values.getDouble(field);
            case DOUBLE: return values.getDouble(field);
            case DATE: return new Date(values.getLong(field));
            default: return store.classes.get(column.target).rows.get(values.getInt(field));
        }
    }
}
