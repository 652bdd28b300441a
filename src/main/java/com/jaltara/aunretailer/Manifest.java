/*
 * Groups two custom permission name strings as constants in a nested permission class.
 */
package com.jaltara.aunretailer;

/**
 * Container class for application manifest.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jaltara.aunretailer.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.example.googlemaps.permission.MAPS_RECEIVE";
    }
}
