// Stand-in for Sophisticated Core's ClientEventHandler (net.p3pp3rf1y.sophisticatedcore.client): the sort key.
package net.p3pp3rf1y.sophisticatedcore.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.lwjgl.glfw.GLFW;

public final class ClientEventHandler {
    /**
     * Nothing here reacts to this key, whereas in the mod pressing it sorts storage.
     */
    public static final KeyMapping SORT_KEYBIND = new KeyMapping("keybind.sophisticatedcore.sort", KeyConflictContext.GUI, KeyModifier.NONE,
            InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, "keygroup.sophisticatedcore");

    private ClientEventHandler() {
    }
}
