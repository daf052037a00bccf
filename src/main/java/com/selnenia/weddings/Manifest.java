/*
 * Declares the app's C2D_MESSAGE permission name as a constant for code that refers to it.
 */
package com.selnenia.weddings;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.selnenia.weddings.gcm.permission.C2D_MESSAGE";
    }
}
