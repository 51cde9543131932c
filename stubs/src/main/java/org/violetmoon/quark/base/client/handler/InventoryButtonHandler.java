// Stand-in for Quark's InventoryButtonHandler (org.violetmoon.quark.base.client.handler): the inventory button
// providers a container screen gets, here only the container sort one.
package org.violetmoon.quark.base.client.handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.InventoryMenu;
import org.lwjgl.glfw.GLFW;
import org.violetmoon.quark.content.management.SortContainerPacket;

public final class InventoryButtonHandler {
    public static final Module SORTING = new Module();
    public static final KeyMapping SORT_CONTAINER = new KeyMapping("quark.keybind.sort_container",
            InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, "quark.gui.keygroup.inventory");
    private static final List<ButtonProviderHolder> PROVIDERS = new ArrayList<>(List.of(new ButtonProviderHolder(
            SORT_CONTAINER, SORTING, null,
            screen -> Minecraft.getInstance().getConnection().send(new SortContainerPacket()))));

    /** Providers for container screens other than the player's own inventory. */
    private static Collection<ButtonProviderHolder> forGui(Screen screen) {
        return screen instanceof AbstractContainerScreen<?> container && !(container.getMenu() instanceof InventoryMenu)
                ? List.copyOf(PROVIDERS) : List.of();
    }

    public static final class Module {
        public boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }

    static final class ButtonProviderHolder {
        private final KeyMapping keybind;
        private final Module module;
        private final BooleanSupplier enableCond;
        private final Consumer<Screen> pressed;

        ButtonProviderHolder(KeyMapping keybind, Module module, BooleanSupplier enableCond, Consumer<Screen> pressed) {
            this.keybind = keybind;
            this.module = module;
            this.enableCond = enableCond;
            this.pressed = pressed;
        }
    }

    private InventoryButtonHandler() {
    }
}
