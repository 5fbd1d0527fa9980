/*
 * Holds one permission name as a string constant for code to reference.
 */
package com.mirovex.android.heartybit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mirovex.nextep.permission.C2D_MESSAGE";
    }
}
