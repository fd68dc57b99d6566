// Stands in for Realm (io.realm): a query over the objects of one class.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Conditions are joined with AND; or() starts another alternative of the innermost group. A field
 * name may be a path through links and lists ("coaching.training.uid", "cards.cardBlocks.text"): a
 * condition holds when any value reached holds it, and a null link on the way only satisfies
 * isNull. Value types must fit the field as in Realm (IllegalArgumentException otherwise).
 */
public class RealmQuery<E> {

    private interface Condition {
        boolean test(RealmObject row);
    }

    /** Alternatives joined with OR, each a list of conditions joined with AND. */
    private static final class Group implements Condition {
        final List<List<Condition>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<Condition>());
        }

        @Override
        public boolean test(RealmObject row) {
            for (List<Condition> conditions : alternatives) {
                boolean all = true;
                for (Condition condition : conditions) {
                    if (!condition.test(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }

        void add(Condition condition) {
            alternatives.get(alternatives.size() - 1).add(condition);
        }
    }

    /** A field reached from the queried class through zero or more links and lists. */
    private final class Path {
        final String[] names;
        final RealmObjectSchema[] schemas;
        final Column column;

        Path(String fieldName) {
            names = fieldName.split("\\.");
            schemas = new RealmObjectSchema[names.length];
            RealmObjectSchema current = schema;
            Column last = null;
            for (int i = 0; i < names.length; i++) {
                if (current == null) {
                    throw new IllegalArgumentException("Invalid query field: " + fieldName);
                }
                schemas[i] = current;
                last = current.column(names[i]);
                if (i < names.length - 1) {
                    if (!last.isLink()) {
                        throw new IllegalArgumentException("Invalid query: '" + names[i] + "' in '" + fieldName + "' is not a link");
                    }
                    current = store.classes.get(last.target);
                }
            }
            column = last;
        }

        /** The values reached from a row; the answer says whether a null link was met on the way. */
        boolean collect(RealmObject row, int index, List<Object> out) {
            Object value = schemas[index].get(row, names[index]);
            if (index == names.length - 1) {
                out.add(value);
                return false;
            }
            if (value == null) {
                return true;
            }
            boolean nullLink = false;
            if (value instanceof RealmList) {
                for (Object element : (RealmList<?>) value) {
                    nullLink |= collect((RealmObject) element, index + 1, out);
                }
            } else {
                nullLink = collect((RealmObject) value, index + 1, out);
            }
            return nullLink;
        }
    }

    private interface ValueTest {
        boolean test(Object value);
    }

    private final Realm realm;
    private final RealmStore store;
    private final RealmObjectSchema schema;
    private final List<Group> groups = new ArrayList<>();
    private final List<Path> sortPaths = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(Realm realm, RealmObjectSchema schema) {
        this.realm = realm;
        this.store = schema.store;
        this.schema = schema;
        groups.add(new Group());
    }

    /* region Conditions */

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return equality(fieldName, value, casing, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equality(fieldName, value, Case.SENSITIVE, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equality(fieldName, value, Case.SENSITIVE, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return equality(fieldName, value, Case.SENSITIVE, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equality(fieldName, value, Case.SENSITIVE, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return equality(fieldName, value, Case.SENSITIVE, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return equality(fieldName, value, Case.SENSITIVE, true);
    }

    public RealmQuery<E> isNull(String fieldName) {
        final Path path = new Path(fieldName);
        return add(new Condition() {
            @Override
            public boolean test(RealmObject row) {
                List<Object> values = new ArrayList<>();
                return path.collect(row, 0, values) || values.contains(null);
            }
        });
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        final Path path = new Path(fieldName);
        return add(new Condition() {
            @Override
            public boolean test(RealmObject row) {
                List<Object> values = new ArrayList<>();
                return !path.collect(row, 0, values) && !values.contains(null) && !values.isEmpty();
            }
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return comparison(fieldName, (long) value, 1, false);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return comparison(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return comparison(fieldName, (long) value, 1, true);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return comparison(fieldName, value, -1, true);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        final Path path = new Path(fieldName);
        if (path.column.kind != Column.Kind.STRING) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a String field");
        }
        final boolean sensitive = casing == Case.SENSITIVE;
        // Lower-casing with Locale.ROOT folds case across all of Unicode, here and in equalTo with
        // Case.INSENSITIVE; Realm's case-insensitive matching covers only Latin letters and
        // compares other characters case-sensitively.
        final String part = sensitive ? value : value.toLowerCase(Locale.ROOT);
        return anyValue(path, new ValueTest() {
            @Override
            public boolean test(Object v) {
                return v != null && (sensitive ? (String) v : ((String) v).toLowerCase(Locale.ROOT)).contains(part);
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        groups.add(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        }
        Group group = groups.remove(groups.size() - 1);
        return add(group);
    }

    public RealmQuery<E> or() {
        Group group = groups.get(groups.size() - 1);
        if (group.alternatives.get(group.alternatives.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        group.alternatives.add(new ArrayList<Condition>());
        return this;
    }

    private RealmQuery<E> equality(String fieldName, Object value, Case casing, final boolean negated) {
        final Path path = new Path(fieldName);
        final Object wanted = path.column.normalize(value, fieldName);
        final boolean sensitive = casing == Case.SENSITIVE;
        return anyValue(path, new ValueTest() {
            @Override
            public boolean test(Object v) {
                boolean equal = v == null ? wanted == null
                        : sensitive || wanted == null ? v.equals(wanted) : ((String) v).equalsIgnoreCase((String) wanted);
                return equal != negated;
            }
        });
    }

    /** sign 1: greater than the value, -1: less; orEqual adds equality. */
    private RealmQuery<E> comparison(String fieldName, Object value, final int sign, final boolean orEqual) {
        final Path path = new Path(fieldName);
        if (path.column.kind == Column.Kind.STRING || path.column.kind == Column.Kind.BOOLEAN || path.column.isLink()) {
            throw new IllegalArgumentException("Field '" + fieldName + "' can't be compared with " + value);
        }
        final Object wanted = path.column.normalize(value, fieldName);
        return anyValue(path, new ValueTest() {
            @Override
            public boolean test(Object v) {
                if (v == null) {
                    return false;
                }
                int c = compare(v, wanted) * sign;
                return c > 0 || (orEqual && c == 0);
            }
        });
    }

    private RealmQuery<E> anyValue(final Path path, final ValueTest test) {
        return add(new Condition() {
            @Override
            public boolean test(RealmObject row) {
                List<Object> values = new ArrayList<>();
                path.collect(row, 0, values);
                for (Object value : values) {
                    if (test.test(value)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private RealmQuery<E> add(Condition condition) {
        groups.get(groups.size() - 1).add(condition);
        return this;
    }

    /* endregion */

    /* region Sort */

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match");
        }
        for (int i = 0; i < fieldNames.length; i++) {
            Path path = new Path(fieldNames[i]);
            if (path.column.kind == Column.Kind.LIST) {
                throw new IllegalArgumentException("Can't sort on a list: " + fieldNames[i]);
            }
            sortPaths.add(path);
            this.sortOrders.add(sortOrders[i]);
        }
        return this;
    }

    /* endregion */

    /* region Results */

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    /** The smallest value of a number field, null when no object matches. */
    public Number min(String fieldName) {
        return (Number) extreme(fieldName, -1);
    }

    private Object extreme(String fieldName, int sign) {
        Path path = new Path(fieldName);
        Column.Kind kind = path.column.kind;
        if (kind != Column.Kind.INTEGER && kind != Column.Kind.FLOAT && kind != Column.Kind.DOUBLE) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a number field");
        }
        Object best = null;
        for (E row : evaluate()) {
            List<Object> values = new ArrayList<>();
            path.collect((RealmObject) row, 0, values);
            for (Object value : values) {
                if (value != null && (best == null || compare(value, best) * sign > 0)) {
                    best = value;
                }
            }
        }
        return best;
    }

    /** The objects that match, in the sort order (insertion order when there is none). */
    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        // Only whether the Realm is open is checked, and the lock on the store lets any thread
        // read; Realm throws IllegalStateException when a query is run on a thread other than its
        // Realm's.
        realm.checkOpen();
        List<RealmObject> found = new ArrayList<>();
        synchronized (store) {
            Group root = groups.get(0);
            // Unsorted matches come out in the order the rows were inserted; Realm gives no such
            // guarantee for unsorted results, and its order can change after deletions.
            for (RealmObject row : schema.rows) {
                if (root.test(row)) {
                    found.add(row);
                }
            }
            if (!sortPaths.isEmpty()) {
                Collections.sort(found, new Comparator<RealmObject>() {
                    @Override
                    public int compare(RealmObject a, RealmObject b) {
                        for (int i = 0; i < sortPaths.size(); i++) {
                            int c = compareSorted(first(sortPaths.get(i), a), first(sortPaths.get(i), b));
                            if (c != 0) {
                                return sortOrders.get(i) == Sort.ASCENDING ? c : -c;
                            }
                        }
                        return 0;
                    }
                });
            }
        }
        return (List<E>) found;
    }

    /** A copy that later conditions on this query don't change. */
    RealmQuery<E> copy() {
        RealmQuery<E> copy = new RealmQuery<>(realm, schema);
        copy.groups.set(0, copyOf(groups.get(0)));
        copy.sortPaths.addAll(sortPaths);
        copy.sortOrders.addAll(sortOrders);
        return copy;
    }

    private static Group copyOf(Group group) {
        Group copy = new Group();
        copy.alternatives.clear();
        for (List<Condition> conditions : group.alternatives) {
            copy.alternatives.add(new ArrayList<>(conditions));
        }
        return copy;
    }

    RealmStore store() {
        return store;
    }

    Realm realm() {
        return realm;
    }

    /* endregion */

    /* region Ordering */

    private Object first(Path path, RealmObject row) {
        List<Object> values = new ArrayList<>();
        path.collect(row, 0, values);
        return values.isEmpty() ? null : values.get(0);
    }

    /** Nulls first, false before true, strings letter by letter ignoring case first (A a B b). */
    private static int compareSorted(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String) {
            int c = ((String) a).compareToIgnoreCase((String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        return compare(a, b);
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((String) a).compareTo((String) b);
    }

    /* endregion */
}
