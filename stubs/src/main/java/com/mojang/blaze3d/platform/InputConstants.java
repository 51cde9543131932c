// Stand-in for Minecraft's InputConstants (com.mojang.blaze3d.platform): key names, key state and cursor mode over GLFW.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    public static final int KEY_F = GLFW.GLFW_KEY_F;
    public static final int KEY_O = GLFW.GLFW_KEY_O;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);
    // Keys the host holds down by simulated input (a hidden window gets no real key events).
    private static final Set<Integer> SIMULATED = new HashSet<>();

    private InputConstants() {}

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public static boolean isKeyDown(long window, int key) {
        // Mojang's asks only GLFW; here a key held through simulateKey also counts as down.
        return SIMULATED.contains(key) || GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }

    public static void simulateKey(int key, boolean down) {
        if (down) SIMULATED.add(key);
        else SIMULATED.remove(key);
    }

    public static void grabOrReleaseMouse(long window, int cursorMode, double x, double y) {
        GLFW.glfwSetCursorPos(window, x, y);
        GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, cursorMode);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }

        public int getValue() { return value; }

        @Override
        public String toString() { return type + ":" + value; }
    }
}
