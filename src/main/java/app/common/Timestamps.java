/*
 * Holds two static wall-clock millisecond marks, set by markStart and markEnd, that any caller can
 * read.
 */
package app.common;

public class Timestamps {

    public static long startMillis;

    public static long endMillis;

    public static void markStart() {
        startMillis = System.currentTimeMillis();
    }

    public static void markEnd() {
        endMillis = System.currentTimeMillis();
    }

}
