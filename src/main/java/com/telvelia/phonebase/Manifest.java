/*
 * Exposes a single custom permission name as a string constant that other code can reference.
 */
package com.telvelia.phonebase;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.telvelia.phonebase.permission.C2D_MESSAGE";
    }
}
