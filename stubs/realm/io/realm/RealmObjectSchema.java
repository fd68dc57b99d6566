// Stands in for Realm (io.realm): one stored class, its fields and its objects; migrations edit it.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    final RealmStore store;
    final String name;
    final LinkedHashMap<String, Column> columns = new LinkedHashMap<>();
    /** The objects of this class, in insertion order. */
    List<RealmObject> rows = new ArrayList<>();
    /** The model class once the app used it; its declared fields back the columns of the same name. */
    Class<?> javaClass;
    final Map<String, Field> javaFields = new HashMap<>();

    RealmObjectSchema(RealmStore store, String name) {
        this.store = store;
        this.name = name;
    }

    /* region Migration */

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        Column column = Column.forValueClass(fieldType);
        if (column == null) {
            throw new IllegalArgumentException("Realm doesn't support this field type: " + fieldName + "(" + fieldType + ")");
        }
        return addColumn(fieldName, column);
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return addColumn(fieldName, new Column(Column.Kind.OBJECT, true, objectSchema.name));
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return addColumn(fieldName, new Column(Column.Kind.LIST, false, objectSchema.name));
    }

    public RealmObjectSchema removeField(String fieldName) {
        column(fieldName);
        columns.remove(fieldName);
        for (RealmObject row : rows) {
            row.realm$values().remove(fieldName);
        }
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        column(currentFieldName);
        if (columns.containsKey(newFieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + name + "': " + newFieldName);
        }
        LinkedHashMap<String, Column> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, Column> entry : columns.entrySet()) {
            renamed.put(entry.getKey().equals(currentFieldName) ? newFieldName : entry.getKey(), entry.getValue());
        }
        columns.clear();
        columns.putAll(renamed);
        for (RealmObject row : rows) {
            row.realm$values().put(newFieldName, row.realm$values().remove(currentFieldName));
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (RealmObject row : new ArrayList<>(rows)) {
            function.apply((DynamicRealmObject) row);
        }
        return this;
    }

    private RealmObjectSchema addColumn(String fieldName, Column column) {
        // Only a duplicate name is rejected here; Realm also throws IllegalArgumentException for
        // an empty field name or one containing a dot, and such a name would be split as a link
        // path by RealmQuery in this stub.
        if (columns.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + name + "': " + fieldName);
        }
        columns.put(fieldName, column);
        for (RealmObject row : rows) {
            row.realm$values().put(fieldName, column.kind == Column.Kind.LIST ? new RealmList<>() : column.defaultValue());
        }
        return this;
    }

    /* endregion */

    /* region Values */

    Column column(String fieldName) {
        Column column = columns.get(fieldName);
        if (column == null) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' is not a field of '" + name + "'");
        }
        return column;
    }

    /** Binds the model class: its declared fields (up to RealmObject) become columns backed by them. */
    void bind(Class<?> type) {
        javaClass = type;
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || javaFields.containsKey(field.getName())) {
                    continue;
                }
                Column column = Column.forField(field);
                if (column != null) {
                    field.setAccessible(true);
                    javaFields.put(field.getName(), field);
                    columns.put(field.getName(), column);
                }
            }
        }
    }

    /** The value of a field in its stored form (see Column). */
    Object get(RealmObject row, String fieldName) {
        Field field = javaFields.get(fieldName);
        if (field == null) {
            return row.realm$values().get(fieldName);
        }
        try {
            Object value = field.get(row);
            return value instanceof Number && !(value instanceof Float || value instanceof Double) ? ((Number) value).longValue() : value;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a field from a value already in its stored form. */
    void set(RealmObject row, String fieldName, Object value) {
        Field field = javaFields.get(fieldName);
        if (field == null) {
            row.realm$values().put(fieldName, value);
            return;
        }
        try {
            field.set(row, Column.toJava(field.getType(), value));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /* endregion */
}
