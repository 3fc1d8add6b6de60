/*
 * Holds a global, mutable debug-mode flag that starts out as true.
 */
package com.galrinix.aftt.utils;

public class DebugUtils {
    // true为调试模式
    public static boolean DEBUG = true;
}
