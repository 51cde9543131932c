/*
 * Plugs into JEI in two ways. It feeds the station item sidebar, and it tells JEI how much of each
 * container screen the GUI covers. When JEI's runtime appears, the sidebar gets a fresh
 * StationJeiSource, and when the runtime goes away the source is cleared. For each container
 * screen, the reported area is chosen in order: the whole screen while the station overlay shows,
 * then whatever the optional reflective hook returns, then the screen's own container rectangle
 * clipped at the top-left edge.
 */
package com.chad.tensurastatusmenus.client.compat.jei;

import com.chad.tensurastatusmenus.TensuraStatusMenus;
import com.chad.tensurastatusmenus.client.station.StationLink;

import java.lang.reflect.Method;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;

/**
 * JEI as the station item source for the overlay sidebar. Container screens
 * report the whole screen while the overlay shows; otherwise Tempest's own
 * container sidebar is used when present, else the plain container area.
 */
@JeiPlugin
public final class StationJeiPlugin implements IModPlugin {

    /** Tempest's JEI container-sidebar hook, looked up reflectively; null if absent. */
    private static Method nativeDrawer() {
        // The class is loaded with initialize set to false, so the lookup does not run its static
        // initialisers. A missing class, a missing method or a linkage failure all give null, and
        // the hook is then simply skipped.
        try {
            return Class.forName("com.chad.tensuragui.client.compat.jei.TempestJeiPlugin", false,
                            StationJeiPlugin.class.getClassLoader())
                    .getMethod("containerSidebar", Screen.class);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    @Override
    public ResourceLocation getPluginUid() {
        return TensuraStatusMenus.id("station_items");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // Queued through execute, so the sidebar's source changes on the client thread rather than
        // inside the JEI callback.
        Minecraft.getInstance().execute(
                () -> StationLink.itemSidebar().source(new StationJeiSource(runtime)));
    }

    @Override
    public void onRuntimeUnavailable() {
        Minecraft.getInstance().execute(() -> StationLink.itemSidebar().source(null));
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Looked up once at registration and captured by the handler lambda, so a null here skips
        // the hook for every screen.
        Method drawer = nativeDrawer();
        registration.addGuiScreenHandler(AbstractContainerScreen.class, gui -> {
            var screen = (AbstractContainerScreen<?>) gui;
            if (StationLink.showing(screen)) {
                // While the overlay shows, the whole screen counts as the GUI area.
                return new IGuiProperties() {
                    @Override
                    public Class<? extends Screen> screenClass() {
                        return screen.getClass();
                    }

                    @Override
                    public int guiLeft() {
                        return 0;
                    }

                    @Override
                    public int guiTop() {
                        return 0;
                    }

                    @Override
                    public int guiXSize() {
                        // Clamped to at least 1, so a screen that is not yet sized still reports a
                        // non-empty area.
                        return Math.max(1, screen.width);
                    }

                    @Override
                    public int guiYSize() {
                        return Math.max(1, screen.height);
                    }

                    @Override
                    public int screenWidth() {
                        return guiXSize();
                    }

                    @Override
                    public int screenHeight() {
                        return guiYSize();
                    }
                };
            }
            // A hook that throws or returns null falls through to the container area below.
            if (drawer != null) {
                try {
                    IGuiProperties properties = (IGuiProperties) drawer.invoke(null, screen);
                    if (properties != null)
                        return properties;
                } catch (ReflectiveOperationException | LinkageError ignored) {
                }
            }
            // Otherwise: the plain container area.
            return nativeContainerProperties(screen);
        });
    }

    /** Container area clamped to the screen's top-left edge; null if empty. */
    private static IGuiProperties nativeContainerProperties(AbstractContainerScreen<?> screen) {
        // Null for an unsized screen, and null again below if clipping leaves no width or height;
        // either way no GUI area is reported for that screen.
        if (screen.width <= 0 || screen.height <= 0)
            return null;
        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();
        int xSize = screen.getXSize();
        int ySize = screen.getYSize();
        // Example: guiLeft -10 with xSize 176 becomes left 0 and xSize 166.
        if (left < 0) {
            xSize = xSize + left;
            left = 0;
        }
        // Same clipping on the top edge: guiTop -4 with ySize 166 becomes top 0 and ySize 162.
        if (top < 0) {
            ySize = ySize + top;
            top = 0;
        }
        return xSize > 0 && ySize > 0
                ? new NativeContainerProperties(screen.getClass(), left, top, xSize, ySize, screen.width, screen.height)
                : null;
    }

    /**
     * The component names match the IGuiProperties method names, so the record accessors implement
     * the interface directly.
     */
    private record NativeContainerProperties(Class<? extends Screen> screenClass, int guiLeft, int guiTop,
                                             int guiXSize, int guiYSize, int screenWidth,
                                             int screenHeight) implements IGuiProperties {}
}
