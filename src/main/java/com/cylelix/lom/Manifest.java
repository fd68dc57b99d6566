/*
 * Holds one custom permission name as a string constant.
 */
package com.cylelix.lom;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cylelix.tom.sampleclient.permission.C2D_MESSAGE";
    }
}
