/*
 * A block entity whose functions an RTTY sender can run by name with text parameters; the answer
 * is the text sent back. parseInt reads a number parameter the forgiving way RTTY commands are
 * read: text that is not a whole number in int range counts as 0, and the bounded form clamps the
 * result into its range.
 */
package com.torrezo.hbm.rtty;

public interface RttyInteractive {
    String runRttyFunction(String name, String[] params);

    static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    static int parseInt(String value, int min, int max) {
        return Math.max(min, Math.min(max, parseInt(value)));
    }
}
