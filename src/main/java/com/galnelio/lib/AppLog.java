/*
 * Prints a message to standard output, but only while debugEnabled is true.
 */
package com.galnelio.lib;

public class AppLog {

    public static boolean debugEnabled = false;

    public static void log(String message) {
        if (debugEnabled) {
            System.out.println(message);
        }
    }
}
