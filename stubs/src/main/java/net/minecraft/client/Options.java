// Stand-in for Minecraft's Options (net.minecraft.client): the default key mappings and the few settings the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyUp = key("key.forward", GLFW.GLFW_KEY_W, "movement");
    public final KeyMapping keyLeft = key("key.left", GLFW.GLFW_KEY_A, "movement");
    public final KeyMapping keyDown = key("key.back", GLFW.GLFW_KEY_S, "movement");
    public final KeyMapping keyRight = key("key.right", GLFW.GLFW_KEY_D, "movement");
    public final KeyMapping keyJump = key("key.jump", GLFW.GLFW_KEY_SPACE, "movement");
    public final KeyMapping keyShift = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "movement");
    public final KeyMapping keySprint = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "movement");
    public final KeyMapping keyInventory = key("key.inventory", GLFW.GLFW_KEY_E, "inventory");
    public final KeyMapping keySwapOffhand = key("key.swapOffhand", GLFW.GLFW_KEY_F, "inventory");
    public final KeyMapping keyDrop = key("key.drop", GLFW.GLFW_KEY_Q, "inventory");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, "key.categories.gameplay");
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    public KeyMapping[] keyMappings;
    public boolean advancedItemTooltips;
    /**
     * The game's fov is a slider limited to 30 to 110. This stub keeps no range, so set accepts
     * any integer.
     */
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);

    public Options() {
        for (int i = 0; i < 9; i++) keyHotbarSlots[i] = key("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, "inventory");
        // This stub lists only these 22 mappings, far fewer than the game, and reads no options
        // file.
        keyMappings = new KeyMapping[]{keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint,
                keyDrop, keyInventory, keySwapOffhand, keyPickItem, keyHotbarSlots[0], keyHotbarSlots[1], keyHotbarSlots[2],
                keyHotbarSlots[3], keyHotbarSlots[4], keyHotbarSlots[5], keyHotbarSlots[6], keyHotbarSlots[7], keyHotbarSlots[8]};
    }

    private static KeyMapping key(String name, int key, String category) {
        return new KeyMapping(name, key, "key.categories." + category);
    }

    public OptionInstance<Integer> fov() { return fov; }
}
