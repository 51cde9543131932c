// Stand-in for Minecraft's MouseHandler (net.minecraft.client): GLFW mouse callbacks to screens, key mappings and mouse look.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private boolean mouseGrabbed;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;
    private boolean ignoreFirstMove = true;
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void setup(long window) {
        GLFW.glfwSetCursorPosCallback(window, this::onMove);
        GLFW.glfwSetMouseButtonCallback(window, this::onPress);
        GLFW.glfwSetScrollCallback(window, this::onScroll);
    }

    private double guiX() { return xpos * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth(); }

    private double guiY() { return ypos * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight(); }

    // action: GLFW_PRESS (1) or GLFW_RELEASE (0).
    public void onPress(long window, int button, int action, int mods) {
        if (window != minecraft.getWindow().getWindow()) return;
        boolean pressed = action == GLFW.GLFW_PRESS;
        if (pressed) activeButton = button;
        else if (activeButton == button) activeButton = -1;
        Screen screen = minecraft.screen;
        if (screen != null) {
            double x = guiX(), y = guiY();
            if (pressed) {
                var event = NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button));
                if (!event.isCanceled()) screen.mouseClicked(x, y, button);
            } else {
                var event = NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y, button));
                if (!event.isCanceled()) screen.mouseReleased(x, y, button);
            }
            return;
        }
        if (!mouseGrabbed && pressed) {
            grabMouse();
            return;
        }
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        KeyMapping.set(key, pressed);
        if (pressed) KeyMapping.click(key);
    }

    public void onScroll(long window, double xOffset, double yOffset) {
        if (window != minecraft.getWindow().getWindow()) return;
        Screen screen = minecraft.screen;
        if (screen != null) {
            double x = guiX(), y = guiY();
            var event = NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(screen, x, y, xOffset, yOffset));
            if (!event.isCanceled()) screen.mouseScrolled(x, y, xOffset, yOffset);
        } else if (minecraft.player != null && yOffset != 0) {
            var inventory = minecraft.player.getInventory();
            // This stub moves one slot per event, whatever the offset's size. It has no scroll
            // accumulation, spectator handling or InputEvent.MouseScrollingEvent as in the game.
            // floorMod wraps slot 0, scrolled up, to slot 8.
            inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(yOffset), 9);
        }
    }

    public void onMove(long window, double x, double y) {
        if (window != minecraft.getWindow().getWindow()) return;
        if (ignoreFirstMove) {
            xpos = x;
            ypos = y;
            ignoreFirstMove = false;
            return;
        }
        double dx = x - xpos, dy = y - ypos;
        Screen screen = minecraft.screen;
        if (screen != null) {
            double oldX = guiX(), oldY = guiY();
            xpos = x;
            ypos = y;
            double guiX = guiX(), guiY = guiY();
            screen.mouseMoved(guiX, guiY);
            if (activeButton != -1) {
                var event = NeoForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(screen, guiX, guiY, activeButton, guiX - oldX, guiY - oldY));
                if (!event.isCanceled()) screen.mouseDragged(guiX, guiY, activeButton, guiX - oldX, guiY - oldY);
            }
        }
        xpos = x;
        ypos = y;
        if (minecraft.isWindowActive()) {
            accumulatedDX += dx;
            accumulatedDY += dy;
        }
    }

    // Once per frame: turns the player by this frame's motion while the mouse is grabbed.
    public void handleAccumulatedMovement() {
        if (mouseGrabbed && minecraft.isWindowActive()) turnPlayer(0);
        accumulatedDX = 0;
        accumulatedDY = 0;
    }

    private void turnPlayer(double movementTime) {
        if (minecraft.player == null) return;
        // The sensitivity is fixed at the game's default of 0.5 instead of being read from the
        // options, and mouse smoothing and Y inversion are left out. So 0.5 * 0.6 + 0.2 = 0.5,
        // which cubes to 0.125, and times 8 gives a scale of 1.0: the accumulated motion reaches
        // turn unchanged.
        double sensitivity = 0.5 * 0.6 + 0.2;
        double scale = sensitivity * sensitivity * sensitivity * 8.0;
        minecraft.player.turn(accumulatedDX * scale, accumulatedDY * scale);
    }

    public boolean isMouseGrabbed() { return mouseGrabbed; }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    public void setIgnoreFirstMove() { ignoreFirstMove = true; }

    public void grabMouse() {
        if (mouseGrabbed || !minecraft.isWindowActive()) return;
        mouseGrabbed = true;
        xpos = minecraft.getWindow().getScreenWidth() / 2.0;
        ypos = minecraft.getWindow().getScreenHeight() / 2.0;
        InputConstants.grabOrReleaseMouse(minecraft.getWindow().getWindow(), GLFW.GLFW_CURSOR_DISABLED, xpos, ypos);
        ignoreFirstMove = true;
    }

    public void releaseMouse() {
        if (!mouseGrabbed) return;
        mouseGrabbed = false;
        xpos = minecraft.getWindow().getScreenWidth() / 2.0;
        ypos = minecraft.getWindow().getScreenHeight() / 2.0;
        InputConstants.grabOrReleaseMouse(minecraft.getWindow().getWindow(), GLFW.GLFW_CURSOR_NORMAL, xpos, ypos);
    }
}
