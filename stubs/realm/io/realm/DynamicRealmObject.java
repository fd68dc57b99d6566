// Stands in for Realm (io.realm): an object read and written by field name, as migrations see the store.
package io.realm;

public class DynamicRealmObject extends RealmObject {

    DynamicRealmObject(RealmObjectSchema schema) {
        realm$schema = schema;
    }

    /** Setting null on a list field empties the list, as in Realm. */
    @SuppressWarnings("unchecked")
    public void set(String fieldName, Object value) {
        Column column = realm$schema.column(fieldName);
        if (column.kind == Column.Kind.LIST) {
            RealmList<Object> list = (RealmList<Object>) realm$schema.get(this, fieldName);
            list.clear();
            if (value != null) {
                list.addAll((RealmList<Object>) column.normalize(value, fieldName));
            }
            return;
        }
        // Throws for a String on a non-string field; Realm parses it into the field's type.
        realm$schema.set(this, fieldName, column.normalize(value, fieldName));
    }

    public String getString(String fieldName) {
        Column column = realm$schema.column(fieldName);
        if (column.kind != Column.Kind.STRING) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a String field");
        }
        return (String) realm$schema.get(this, fieldName);
    }
}
