/*
 * Holds the app's own permission name as a constant.
 */
package com.lantero.photomap;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lantero.photomap.permission.C2D_MESSAGE";
    }

}
