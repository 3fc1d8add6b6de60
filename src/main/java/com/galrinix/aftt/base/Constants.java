/*
 * Holds a compile-time developer-mode flag, fixed to false here.
 */
package com.galrinix.aftt.base;

final class Constants {
    public static class Config {
        public final static boolean DEVELOPER_MODE = false;
    }
}
