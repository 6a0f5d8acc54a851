/*
 * Holds one permission name string, MAPS_RECEIVE, as a nested constant.
 */
package com.example.bluezone;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.javapapers.currentlocationinmap.permission.MAPS_RECEIVE";
    }
}
