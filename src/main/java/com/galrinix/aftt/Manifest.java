/*
 * Holds the app's custom permission name strings as constants under a nested permission class.
 */
package com.galrinix.aftt;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.galrinix.aftt.permission.JPUSH_MESSAGE";
        public static final String RECEIVE_MSG = "com.galrinix.aftt.permission.RECEIVE_MSG";
    }
}
