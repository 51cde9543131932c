// Stand-in for Minecraft's KeyboardHandler (net.minecraft.client): GLFW key and character callbacks to screens and key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void setup(long window) {
        GLFW.glfwSetKeyCallback(window, this::keyPress);
        GLFW.glfwSetCharModsCallback(window, this::charTyped);
    }

    // action: GLFW_PRESS, GLFW_REPEAT or GLFW_RELEASE. With a screen the key goes to it (after its event); without one
    // it drives the key mappings.
    public void keyPress(long window, int key, int scanCode, int action, int mods) {
        if (window != minecraft.getWindow().getWindow()) return;
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (action != GLFW.GLFW_RELEASE) {
                var event = NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, scanCode, mods));
                if (!event.isCanceled()) screen.keyPressed(key, scanCode, mods);
            } else {
                var event = NeoForge.EVENT_BUS.post(new ScreenEvent.KeyReleased.Pre(screen, key, scanCode, mods));
                if (!event.isCanceled()) screen.keyReleased(key, scanCode, mods);
            }
            return;
        }
        // With no screen open, this stub only updates the key mappings. The game also handles
        // Escape (pause menu), F3 and other hotkeys, and posts InputEvent.Key; none of that
        // happens here.
        InputConstants.Key mapped = InputConstants.getKey(key, scanCode);
        KeyMapping.set(mapped, action != GLFW.GLFW_RELEASE);
        if (action == GLFW.GLFW_PRESS) KeyMapping.click(mapped);
    }

    public void charTyped(long window, int codePoint, int mods) {
        if (window != minecraft.getWindow().getWindow()) return;
        Screen screen = minecraft.screen;
        if (screen == null) return;
        for (char letter : Character.toChars(codePoint)) {
            var event = NeoForge.EVENT_BUS.post(new ScreenEvent.CharacterTyped.Pre(screen, letter, mods));
            if (!event.isCanceled()) screen.charTyped(letter, mods);
        }
    }
}
