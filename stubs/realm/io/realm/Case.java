// Stands in for Realm (io.realm): case sensitivity of a string condition.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
