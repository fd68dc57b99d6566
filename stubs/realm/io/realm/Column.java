// Stands in for Realm (io.realm): the type of one field of a stored class, and the values it holds.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Locale;

/**
 * Values are kept in one form per kind: String, Boolean, Long (short, int and long fields, as in
 * Realm's single integer type), Float, Double, Date, a RealmObject for a link and a RealmList for a
 * list. A non-nullable number or boolean defaults to 0 or false, everything else to null.
 */
final class Column {

    enum Kind { STRING, BOOLEAN, INTEGER, FLOAT, DOUBLE, DATE, OBJECT, LIST }

    final Kind kind;
    final boolean nullable;
    /** Class name of the linked objects, for OBJECT and LIST. */
    final String target;

    Column(Kind kind, boolean nullable, String target) {
        this.kind = kind;
        this.nullable = nullable;
        this.target = target;
    }

    /** The column of a plain value field, as RealmObjectSchema.addField takes its class; null if none. */
    static Column forValueClass(Class<?> type) {
        if (type == String.class) return new Column(Kind.STRING, true, null);
        if (type == boolean.class || type == Boolean.class) return new Column(Kind.BOOLEAN, !type.isPrimitive(), null);
        if (type == int.class || type == long.class || type == short.class || type == byte.class) return new Column(Kind.INTEGER, false, null);
        if (type == Integer.class || type == Long.class || type == Short.class || type == Byte.class) return new Column(Kind.INTEGER, true, null);
        if (type == float.class || type == Float.class) return new Column(Kind.FLOAT, !type.isPrimitive(), null);
        if (type == double.class || type == Double.class) return new Column(Kind.DOUBLE, !type.isPrimitive(), null);
        if (type == Date.class) return new Column(Kind.DATE, true, null);
        return null;
    }

    /** The column of a model class field; null when the field is not stored. */
    static Column forField(Field field) {
        // Annotations are not read: a field marked @Required stays nullable here, where Realm
        // makes it non-nullable.
        Class<?> type = field.getType();
        if (RealmModel.class.isAssignableFrom(type)) {
            return new Column(Kind.OBJECT, true, type.getSimpleName());
        }
        if (type == RealmList.class) {
            Class<?> element = listElementClass(field);
            return element == null ? null : new Column(Kind.LIST, false, element.getSimpleName());
        }
        return forValueClass(type);
    }

    static Class<?> listElementClass(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        return null;
    }

    boolean isLink() {
        return kind == Kind.OBJECT || kind == Kind.LIST;
    }

    Object defaultValue() {
        if (nullable) return null;
        switch (kind) {
            case BOOLEAN: return Boolean.FALSE;
            case INTEGER: return 0L;
            case FLOAT: return 0f;
            case DOUBLE: return 0d;
            default: return null;
        }
    }

    /**
     * Brings a value to this column's form (an Integer into a long column, for example), or throws
     * IllegalArgumentException when it doesn't fit, as Realm does.
     */
    Object normalize(Object value, String field) {
        if (value == null) {
            if (kind == Kind.LIST) return null;
            if (!nullable) throw new IllegalArgumentException("Field '" + field + "' does not support null values");
            return null;
        }
        switch (kind) {
            case STRING: if (value instanceof String) return value; break;
            case BOOLEAN: if (value instanceof Boolean) return value; break;
            case INTEGER:
                if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    return ((Number) value).longValue();
                }
                break;
            case FLOAT: if (value instanceof Number) return ((Number) value).floatValue(); break;
            case DOUBLE: if (value instanceof Number) return ((Number) value).doubleValue(); break;
            case DATE: if (value instanceof Date) return value; break;
            case OBJECT:
                if (value instanceof RealmObject && target.equals(((RealmObject) value).realm$className())) return value;
                break;
            case LIST: if (value instanceof RealmList) return value; break;
        }
        throw new IllegalArgumentException("Field '" + field + "': type mismatch, " + kind + " expected but "
                + value.getClass().getSimpleName() + " given");
    }

    /** Converts a normalized value to what a Java field of the given type holds. */
    static Object toJava(Class<?> type, Object value) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == short.class || type == Short.class) return number.shortValue();
            if (type == byte.class || type == Byte.class) return number.byteValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        if (value == null && type.isPrimitive()) {
            return type == boolean.class ? Boolean.FALSE : toJava(type, 0L);
        }
        return value;
    }

    /** The form the store file writes: "string", "integer?", "object RealmTraining", ... */
    String encode() {
        String name = kind.name().toLowerCase(Locale.ROOT);
        if (isLink()) return name + " " + target;
        return nullable && kind != Kind.STRING && kind != Kind.DATE ? name + "?" : name;
    }

    static Column decode(String text) {
        String[] parts = text.split(" ");
        boolean optional = parts[0].endsWith("?");
        Kind kind = Kind.valueOf(parts[0].replace("?", "").toUpperCase(Locale.ROOT));
        switch (kind) {
            case OBJECT: return new Column(kind, true, parts[1]);
            case LIST: return new Column(kind, false, parts[1]);
            case STRING: case DATE: return new Column(kind, true, null);
            default: return new Column(kind, optional, null);
        }
    }
}
