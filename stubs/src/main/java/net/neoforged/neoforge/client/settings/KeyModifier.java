// Stand-in for NeoForge's KeyModifier (net.neoforged.neoforge.client.settings): the modifier key a mapping needs.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.gui.screens.Screen;

public enum KeyModifier {
    CONTROL, SHIFT, ALT, NONE;

    public boolean isActive(IKeyConflictContext context) {
        return switch (this) {
            case CONTROL -> Screen.hasControlDown();
            case SHIFT -> Screen.hasShiftDown();
            case ALT -> Screen.hasAltDown();
            case NONE -> true;
        };
    }
}
