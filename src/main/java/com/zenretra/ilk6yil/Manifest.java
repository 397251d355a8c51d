/*
 * Declares one permission name constant inside a nested permission class.
 */
package com.zenretra.ilk6yil;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.acev.arabian.ilk6yil.permission.C2D_MESSAGE";
    }
}
