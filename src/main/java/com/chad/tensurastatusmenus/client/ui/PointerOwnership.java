package com.chad.tensurastatusmenus.client.ui;

import java.util.BitSet;

/** Which mouse buttons' presses were taken, so each release goes where its press went. */
public final class PointerOwnership {
    private final BitSet owned = new BitSet();

    /** Records whether this press of {@code button} was taken. */
    public void press(int button, boolean taken) {
        owned.set(button, taken);
    }

    /** True when the matching press was taken; the press is forgotten either way. */
    public boolean release(int button) {
        boolean taken = owned.get(button);
        owned.clear(button);
        return taken;
    }

    public void clear() {
        owned.clear();
    }
}
