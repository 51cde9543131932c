// Stand-in for Minecraft's KeyMapping (net.minecraft.client): a named binding with its down state and pending clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final IKeyConflictContext conflictContext;
    private final KeyModifier keyModifier;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, type, keyCode, category);
    }

    /**
     * The category argument is ignored in this stub, while the game's KeyMapping keeps it.
     */
    public KeyMapping(String name, IKeyConflictContext conflictContext, KeyModifier keyModifier, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.conflictContext = conflictContext;
        this.keyModifier = keyModifier;
        this.key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.setDown(down);
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.clickCount++;
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL) mapping.release();
    }

    public String getName() { return name; }

    public InputConstants.Key getKey() { return key; }

    public void setKey(InputConstants.Key key) { this.key = key; }

    public boolean isUnbound() { return key == InputConstants.UNKNOWN; }

    // The bound key's name as shown in tooltips.
    public Component getTranslatedKeyMessage() {
        int value = key.getValue();
        // Unlike the game, which shows the key's display name, this stub builds a literal label.
        // Right mouse (1) gives "Button 2" and key code 65 gives "A". Space (32) falls through to
        // key.toString().
        return Component.literal(isUnbound() ? "Not Bound" : key.getType() == InputConstants.Type.MOUSE ? "Button " + (value + 1)
                : value > 32 && value < 127 ? String.valueOf((char) value) : key.toString());
    }

    public IKeyConflictContext getKeyConflictContext() { return conflictContext; }

    public KeyModifier getKeyModifier() { return keyModifier; }

    public boolean isDown() { return isDown && conflictContext.isActive() && keyModifier.isActive(conflictContext); }

    public void setDown(boolean down) { isDown = down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == InputConstants.UNKNOWN.getValue()
                ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }
}
