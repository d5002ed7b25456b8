/*
 * Holds the app's custom C2D message permission name.
 */
package com.syralio.wolmobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.syralio.wolmobile.permission.C2D_MESSAGE";
    }
}
