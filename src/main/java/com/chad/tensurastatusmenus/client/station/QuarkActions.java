/*
 * Bridges to Quark's inventory sort button by reflection, so a chest screen can ask whether
 * Quark's container sort is offered and trigger it from a mouse button, a key or a direct click.
 * The Quark classes, the provider lookup method and four holder fields are resolved once and
 * cached in a static record. Any reflective or linkage failure sets a flag that makes every later
 * call return false. Both checks need Quark loaded, a player present, the screen allowed by
 * Quark's config, and a provider whose keybinding is the container sort binding and whose module
 * and condition are active.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.TensuraStatusMenus;
import com.chad.tensurastatusmenus.compat.Mods;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.ChestMenu;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

final class QuarkActions {
    /**
     * Filled by the first successful bridge() call and reused afterwards.
     */
    private static Bridge bridge;
    /**
     * Set after any reflective or linkage failure and never cleared, so the bridge stays off from
     * then on.
     */
    private static boolean unavailable;

    /**
     * Finds a declared field, private ones included, and opens it for reflective reads.
     */
    private static Field field(Class<?> cls, String name) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private record Bridge(Method allowed, Method providers, Field key, Field module, Field cond, Field pressed) {
    }

    /**
     * A missing class or member throws here, and both callers turn that into the unavailable flag.
     */
    private static Bridge bridge() throws ReflectiveOperationException {
        if (bridge != null) return bridge;
        Class<?> handler = Class.forName("org.violetmoon.quark.base.client.handler.InventoryButtonHandler");
        Class<?> holder = Class.forName(handler.getName() + "$ButtonProviderHolder");
        Method providers = handler.getDeclaredMethod("forGui", Screen.class);
        providers.setAccessible(true);
        Method allowed = Class.forName("org.violetmoon.quark.base.config.QuarkGeneralConfig")
                .getMethod("isScreenAllowed", Object.class);
        return bridge = new Bridge(allowed, providers, field(holder, "keybind"), field(holder, "module"), field(holder, "enableCond"), field(holder, "pressed"));
    }

    static boolean enabled(AbstractContainerScreen<?> screen) {
        Minecraft minecraft = Minecraft.getInstance();
        if (unavailable || !Mods.isLoaded("quark") || minecraft == null || minecraft.player == null) return false;
        try {
            Bridge b = bridge();
            // isScreenAllowed is static, hence the null receiver.
            if (!(boolean) b.allowed.invoke(null, screen)) return false;
            for (Object provider : (Collection<?>) b.providers.invoke(null, screen)) {
                KeyMapping key = (KeyMapping) b.key.get(provider);
                if (key != null && key.getName().equals("quark.keybind.sort_container") && active(b, provider)) return true;
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            unavailable = true;
        }
        return false;
    }

    static boolean mouse(AbstractContainerScreen<?> screen, int button, int modifiers) {
        // Key and scan are -1, so only the mouse button match can hit.
        return sort(screen, -1, -1, button);
    }

    static boolean key(AbstractContainerScreen<?> screen, int key, int scan, int modifiers) {
        // Button -1 selects the key path, where the binding's type decides whether scan or key is
        // compared.
        return sort(screen, key, scan, -1);
    }

    static boolean click(AbstractContainerScreen<?> screen) {
        // The -2 sentinel counts as a hit for any sort provider, bound or not.
        return sort(screen, -1, -1, -2);
    }

    private static boolean sort(AbstractContainerScreen<?> screen, int key, int scan, int button) {
        Minecraft minecraft = Minecraft.getInstance();
        // Proceeds only while the client has no current screen set and this chest menu is the
        // player's open container.
        if (unavailable || !Mods.isLoaded("quark") || minecraft == null || minecraft.screen != null || minecraft.player == null || !(screen.getMenu() instanceof ChestMenu) || minecraft.player.containerMenu != screen.getMenu()) return false;
        // button == -2 is a direct click, which skips the key binding checks
        boolean matched = false, click = button == -2;
        try {
            Bridge b = bridge();
            if (!(boolean) b.allowed.invoke(null, screen)) return false;
            for (Object provider : (Collection<?>) b.providers.invoke(null, screen)) {
                KeyMapping mapping = (KeyMapping) b.key.get(provider);
                if (mapping == null || !click && mapping.isUnbound() || !mapping.getName().equals("quark.keybind.sort_container")) continue;
                InputConstants.Key bound = mapping.getKey();
                // For example, a keysym binding matches when key equals its value whatever scan
                // is, while a scancode binding compares only scan.
                boolean hit = click || (button >= 0 ? mapping.matchesMouse(button) : bound.getType() == InputConstants.Type.SCANCODE ? bound.getValue() == scan : bound.getType() == InputConstants.Type.KEYSYM && bound.getValue() == key);
                // A binding with a modifier needs that modifier active in the GUI context; direct
                // clicks skip this.
                if (!hit || !click && mapping.getKeyModifier() != KeyModifier.NONE && !mapping.getKeyModifier().isActive(KeyConflictContext.GUI)) continue;
                if (active(b, provider)) {
                    matched = true;
                    ((Consumer<Screen>) b.pressed.get(provider)).accept(screen);
                    return true;
                }
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            unavailable = true;
            TensuraStatusMenus.LOG.warn("Quark sort bridge is unavailable; native chest sorting remains available through Tab", e);
        }
        // matched is set only just before returning true, so reaching here yields false.
        return matched;
    }

    private static boolean active(Bridge b, Object provider) throws ReflectiveOperationException {
        Object module = b.module.get(provider);
        BooleanSupplier cond = (BooleanSupplier) b.cond.get(provider);
        // isEnabled is looked up on the module's runtime class, and a null enableCond counts as
        // satisfied.
        return (boolean) module.getClass().getMethod("isEnabled").invoke(module) && (cond == null || cond.getAsBoolean());
    }

    private QuarkActions() {
    }
}
