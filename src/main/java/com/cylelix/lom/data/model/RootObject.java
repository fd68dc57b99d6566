package com.cylelix.lom.data.model;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.types.ImmutableList;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every entity. An entity wraps one Realm object (its REALM_CLASS) and is built from it by
 * EntitiesFactory through a constructor taking exactly that Realm class. The entity configures its
 * attributes from a server map (configureWithMap) and converts them back (convertToMap); its
 * relationship setters keep both sides of a relationship in step, which Realm does not do.
 */
public abstract class RootObject {
    /**
     * Keyed as "class#kind#property". Misses are cached as null, so a class lacking an accessor is
     * not searched again. The lock guards the map across threads.
     */
    private static final Map<String, Method> accessorsCache = new HashMap<>();

    protected RealmObject realmObject;

    public RootObject(RealmObject realmObject) {
        this.realmObject = realmObject;
    }

    // region Configuration

    /**
     * Returns the map the attributes are read from; subclasses return a copy, changed or not.
     */
    public abstract Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm);

    /**
     * Called with the map returned by willConfigureWithMap once the attributes are set.
     */
    public abstract void didConfigureWithMap(Map<String, Object> map, Realm realm);

    public abstract void didConvertObjectToMap(Map<String, Object> map);

    /**
     * The attributes read by configureWithMap and written by convertToMap: map key, then attribute
     * name (the name of the entity's accessors). Keys absent from a map leave their attribute as
     * it is.
     */
    protected abstract Map<String, String> attributesKeyMapping();

    /**
     * Values of a newly inserted object, before any configuration.
     */
    public void configureWithDefaultValues() {
    }

    public void configureWithMap(Map<String, Object> map, Realm realm) {
        Map<String, Object> configurationMap = willConfigureWithMap(map, realm);

        for (Map.Entry<String, String> attribute : attributesKeyMapping().entrySet()) {
            // containsKey, not a null check: a key present with a null value still reaches the
            // setter, so null clears a String attribute.
            if (configurationMap.containsKey(attribute.getKey())) {
                setAttributeValue(attribute.getValue(), configurationMap.get(attribute.getKey()));
            }
        }

        // Receives the map returned by willConfigureWithMap, not the caller's map.
        didConfigureWithMap(configurationMap, realm);
    }

    public Map<String, Object> convertToMap() {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, String> attribute : attributesKeyMapping().entrySet()) {
            // Every mapped attribute is written, including null ones.
            map.put(attribute.getKey(), attributeValue(attribute.getValue()));
        }
        didConvertObjectToMap(map);
        return map;
    }

    /**
     * The map key holding the uid (or uids) of a relationship's objects.
     */
    public static String relationshipsKeyMapping(String relationshipName) {
        // Both key mappings return the relationship name itself, so uids and embedded maps are
        // read under the same key.
        return relationshipName;
    }

    /**
     * The map key holding the embedded maps of a relationship's objects.
     */
    public static String relationshipsMapping(String relationshipName) {
        return relationshipName;
    }

    /**
     * True when an entry with this timestamp is newer than the stored object. An entity with no
     * timestamp attribute always needs the update.
     */
    public boolean needToBeUpdated(long timestamp) {
        // The getter is looked up on the Realm object's class, not on the entity's.
        Method getter = accessor(realmObject.getClass(), "get", "timestamp");
        if (getter == null) {
            return true;
        }
        // With a stored timestamp of 100, an entry stamped 100 is not newer, and one stamped 101
        // is.
        return timestamp > ValuesUtils.longFromObject(invoke(getter, realmObject));
    }

    /**
     * Builds a key mapping from pairs: map key, attribute name, map key, attribute name...
     */
    protected static Map<String, String> keyMapping(Map<String, String> inherited, String... keysAndAttributes) {
        Map<String, String> mapping = new LinkedHashMap<>();
        if (inherited != null) {
            mapping.putAll(inherited);
        }
        // The varargs must come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
        // keyMapping(null, "id", "uid") gives {id=uid}. A key already inherited gets the new
        // attribute but keeps its place in the order.
        for (int i = 0; i < keysAndAttributes.length; i += 2) {
            mapping.put(keysAndAttributes[i], keysAndAttributes[i + 1]);
        }
        return Collections.unmodifiableMap(mapping);
    }
    // endregion

    // region Object

    public abstract String getUid();

    public void delete() {
        realmObject.deleteFromRealm();
    }

    public boolean isRealmObjectValid() {
        return realmObject != null && realmObject.isValid();
    }

    /**
     * Two entities are equal when they wrap the same stored object, whatever the wrapper instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RootObject)) return false;
        // An entity without a Realm object equals only itself.
        return realmObject != null && realmObject.equals(((RootObject) o).realmObject);
    }

    @Override
    public int hashCode() {
        return realmObject != null ? realmObject.hashCode() : 0;
    }
    // endregion

    // region Relationships

    protected static <T extends RootObject> T entityOf(RealmObject realmObject) {
        if (realmObject == null) {
            return null;
        }
        return EntitiesFactory.entityForRealmObject(realmObject);
    }

    protected static <T extends RootObject> ImmutableList<T> entitiesOf(List<? extends RealmObject> realmObjects) {
        return new ImmutableList<T>(EntitiesFactory.entitiesForRealmObjects(realmObjects));
    }

    protected static RealmObject realmObjectOf(RootObject entity) {
        return entity == null ? null : entity.realmObject;
    }

    /**
     * Sets a to-one relationship. With an inverse, the object leaves the inverse of the old
     * destination and joins the inverse of the new one (a list, or a to-one link).
     */
    protected void setRelationship(String name, RootObject value, String inverse) {
        RealmObject destination = realmObjectOf(value);
        RealmObject oldDestination = (RealmObject) relationshipValue(realmObject, name);
        // Identity check, so setting the current destination again, or null over null, changes no
        // inverse.
        if (oldDestination == destination) {
            return;
        }
        // The old inverse is cleared before the new link, so the object never sits in both.
        if (inverse != null && oldDestination != null) {
            unlink(oldDestination, inverse, realmObject);
        }
        setRelationshipValue(realmObject, name, destination);
        if (inverse != null && destination != null) {
            link(destination, inverse, realmObject, name);
        }
    }

    /**
     * Replaces the objects of a to-many relationship; null empties it.
     */
    protected void setRelationships(String name, List<? extends RootObject> values, String inverse) {
        RealmList<RealmObject> list = relationshipList(realmObject, name);
        // Iterates over a copy because the list is emptied during the loop.
        for (RealmObject oldDestination : new ArrayList<>(list)) {
            list.remove(oldDestination);
            if (inverse != null) {
                unlink(oldDestination, inverse, realmObject);
            }
        }
        if (values != null) {
            for (RootObject value : values) {
                addRelationship(name, value, inverse);
            }
        }
    }

    protected void addRelationship(String name, RootObject value, String inverse) {
        RealmList<RealmObject> list = relationshipList(realmObject, name);
        RealmObject destination = realmObjectOf(value);
        // Null values and objects already in the list are skipped, so no duplicates are added.
        if (destination == null || list.contains(destination)) {
            return;
        }
        list.add(destination);
        if (inverse != null) {
            link(destination, inverse, realmObject, name);
        }
    }

    protected void removeRelationship(String name, RootObject value, String inverse) {
        RealmObject destination = realmObjectOf(value);
        // An object that was not in the list leaves the inverse untouched.
        if (destination == null || !relationshipList(realmObject, name).remove(destination)) {
            return;
        }
        if (inverse != null) {
            unlink(destination, inverse, realmObject);
        }
    }

    private static void link(RealmObject owner, String inverse, RealmObject object, String name) {
        Object inverseValue = relationshipValue(owner, inverse);
        // Decided from the getter's return type, because the current inverse value may be null for
        // either kind.
        if (RealmList.class.isAssignableFrom(accessor(owner.getClass(), "get", inverse).getReturnType())) {
            RealmList<RealmObject> list = relationshipList(owner, inverse);
            if (!list.contains(object)) {
                list.add(object);
            }
        } else {
            // A to-one inverse: the object the owner pointed to loses its link to the owner.
            if (inverseValue != null && inverseValue != object) {
                // Keeps a to-one pair one-to-one. If the owner already pointed at another object,
                // that object's link named name back to the owner is cleared.
                unlink((RealmObject) inverseValue, name, owner);
            }
            setRelationshipValue(owner, inverse, object);
        }
    }

    private static void unlink(RealmObject owner, String inverse, RealmObject object) {
        Object inverseValue = relationshipValue(owner, inverse);
        // A to-one inverse is cleared only while it still points at this object, so a link already
        // moved elsewhere is kept.
        if (inverseValue instanceof RealmList) {
            ((RealmList) inverseValue).remove(object);
        } else if (inverseValue == object) {
            setRelationshipValue(owner, inverse, null);
        }
    }

    private static RealmList<RealmObject> relationshipList(RealmObject owner, String name) {
        RealmList<RealmObject> list = (RealmList<RealmObject>) relationshipValue(owner, name);
        // A null list is replaced by a new empty RealmList set on the owner, so callers can always
        // add to it.
        if (list == null) {
            list = new RealmList<>();
            setRelationshipValue(owner, name, list);
        }
        return list;
    }

    private static Object relationshipValue(RealmObject owner, String name) {
        return invoke(accessor(owner.getClass(), "get", name), owner);
    }

    private static void setRelationshipValue(RealmObject owner, String name, Object value) {
        invoke(accessor(owner.getClass(), "set", name), owner, value);
    }
    // endregion

    // region Attributes

    /**
     * Sets an attribute through the entity's setter, converting the map value to the setter's
     * type. Maps and lists are stored archived.
     */
    private void setAttributeValue(String attribute, Object value) {
        // Every mapped attribute needs a one-argument setter on the entity class. Otherwise
        // accessor returns null and this line throws.
        Method setter = accessor(getClass(), "set", attribute);
        Class type = setter.getParameterTypes()[0];
        Object convertedValue;
        // A null String stays null instead of going through the conversion.
        if (type == String.class) {
            convertedValue = value == null ? null : ValuesUtils.stringFromObject(value);
        } else if (type == boolean.class) {
            convertedValue = ValuesUtils.booleanFromObject(value);
        } else if (type == int.class) {
            convertedValue = ValuesUtils.integerFromObject(value);
        } else if (type == long.class) {
            convertedValue = ValuesUtils.longFromObject(value);
        } else if (type == double.class) {
            convertedValue = ValuesUtils.doubleFromObject(value);
        } else if (type == short.class) {
            convertedValue = ValuesUtils.shortFromObject(value);
        } else if (type == Date.class) {
            convertedValue = ValuesUtils.dateFromObject(value);
        } else if (ArchivableObject.class.isAssignableFrom(type)) {
            convertedValue = ObjectArchiver.makeObjectArchivable(value);
        } else {
            convertedValue = value;
        }
        invoke(setter, this, convertedValue);
    }

    private Object attributeValue(String attribute) {
        Method getter = accessor(getClass(), "get", attribute);
        return invoke(getter, this);
    }

    /**
     * The getter ("get", also found as "is") or the one-argument setter ("set") of a property, or
     * null when the class has none.
     */
    static Method accessor(Class objectClass, String kind, String property) {
        String key = objectClass.getName() + "#" + kind + "#" + property;
        synchronized (accessorsCache) {
            if (accessorsCache.containsKey(key)) {
                return accessorsCache.get(key);
            }
            // The property must not be empty. For "timestamp" this looks for getTimestamp or
            // isTimestamp, or setTimestamp.
            String capitalized = Character.toUpperCase(property.charAt(0)) + property.substring(1);
            Method found = null;
            // Only public methods are searched, inherited ones included. Among several matching
            // methods, the first returned by getMethods wins.
            for (Method method : objectClass.getMethods()) {
                boolean getter = kind.equals("get") && method.getParameterTypes().length == 0
                        && (method.getName().equals("get" + capitalized) || method.getName().equals("is" + capitalized));
                boolean setter = kind.equals("set") && method.getParameterTypes().length == 1
                        && method.getName().equals("set" + capitalized);
                if (getter || setter) {
                    found = method;
                    break;
                }
            }
            accessorsCache.put(key, found);
            return found;
        }
    }

    /**
     * Reads a dotted key path ("coaching.position") through the getters of the objects on it; a
     * null object on the way gives null.
     */
    static Object valueForKeyPath(Object object, String keyPath) {
        Object value = object;
        // "coaching.position" calls getCoaching(), then getPosition() on its result.
        for (String key : keyPath.split("\\.")) {
            if (value == null) {
                return null;
            }
            value = invoke(accessor(value.getClass(), "get", key), value);
        }
        return value;
    }

    private static Object invoke(Method method, Object target, Object... arguments) {
        try {
            return method.invoke(target, arguments);
        } catch (Exception e) {
            // Every reflective failure, including a null method from a missing accessor, becomes
            // an unchecked exception. An exception thrown by the accessor itself is wrapped in an
            // InvocationTargetException as its cause.
            throw new RuntimeException("Cannot call " + method + " on " + target, e);
        }
    }
    // endregion
}
