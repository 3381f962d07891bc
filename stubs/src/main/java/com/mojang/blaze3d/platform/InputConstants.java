// Stand-in for Mojang's InputConstants: tells whether a key is held on the window; the keys held
// are the ones the window's key events (press) last reported down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    private static final Set<Integer> HELD = new HashSet<>();

    private InputConstants() {
    }

    public static synchronized boolean isKeyDown(long window, int key) {
        return HELD.contains(key);
    }

    /** A key event of the window: the key goes down or comes up. */
    public static synchronized void press(int key, boolean down) {
        if (down) {
            HELD.add(key);
        } else {
            HELD.remove(key);
        }
    }
}
