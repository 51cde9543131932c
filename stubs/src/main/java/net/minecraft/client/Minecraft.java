// Stand-in for Minecraft's Minecraft (net.minecraft.client): the client. The host constructs it (a hidden GLFW window
// with a GL context), joins a world with joinWorld, then drives tick(), frame() and the input handlers' callbacks.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT).contains("mac");
    private static Minecraft instance;

    public final Options options = new Options();
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    public final GameRenderer gameRenderer;
    public final Gui gui;
    public final FontManager fontManager;
    public final Font font;
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public MultiPlayerGameMode gameMode;
    @Nullable public HitResult hitResult;
    @Nullable public Screen screen;
    // The integrated server (single-player) or the server entry (multiplayer); the host sets one.
    @Nullable public MinecraftServer singleplayerServer;
    @Nullable public ServerData currentServer;
    @Nullable public Overlay overlay;
    @Nullable private ClientPacketListener connection;
    private final Window window;
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ReloadableResourceManager resourceManager = new ReloadableResourceManager();
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();
    private final RenderTarget mainRenderTarget;
    private boolean windowActive = true;

    public Minecraft(int width, int height) {
        window = new Window(width, height, "Minecraft");
        instance = this;
        mainRenderTarget = new MainTarget(width, height);
        fontManager = new FontManager(resourceManager, textureManager);
        font = fontManager.createFont();
        mouseHandler = new MouseHandler(this);
        keyboardHandler = new KeyboardHandler(this);
        mouseHandler.setup(window.getWindow());
        keyboardHandler.setup(window.getWindow());
        gameRenderer = new GameRenderer(this);
        gui = new Gui(this);
    }

    public static Minecraft getInstance() { return instance; }

    // Enters a world: the client's level and player and the connection to the server.
    public void joinWorld(ClientPacketListener connection, ClientLevel level, LocalPlayer player) {
        this.connection = connection;
        this.level = level;
        this.player = player;
        this.gameMode = new MultiPlayerGameMode(this, connection);
        setScreen(null);
    }

    public Window getWindow() { return window; }

    public boolean isWindowActive() { return windowActive; }

    public boolean isSameThread() { return Thread.currentThread() == gameThread; }

    // Queues a task for the main thread; it runs at the start of the next tick().
    public void execute(Runnable task) { tasks.add(task); }

    @Nullable
    public ClientPacketListener getConnection() { return connection; }

    @Nullable
    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    @Nullable
    public ServerData getCurrentServer() { return currentServer; }

    @Nullable
    public Overlay getOverlay() { return overlay; }

    public ReloadableResourceManager getResourceManager() { return resourceManager; }

    public TextureManager getTextureManager() { return textureManager; }

    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public SoundManager getSoundManager() { return soundManager; }

    // Opening posts ScreenEvent.Opening (a listener may swap or cancel), the old screen gets Closing and removed(),
    // the new one is initialised at the GUI size, and the mouse is released for a screen or grabbed without one.
    public void setScreen(@Nullable Screen next) {
        ScreenEvent.Opening opening = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, next));
        if (opening.isCanceled()) return;
        next = opening.getNewScreen();
        Screen old = screen;
        if (old != null && next != old) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        screen = next;
        if (next != null) {
            mouseHandler.releaseMouse();
            KeyMapping.releaseAll();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else {
            mouseHandler.grabMouse();
        }
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        if (player != null && level != null) {
            gameRenderer.pick(1.0F);
            handleKeybinds();
            level.tick();
            player.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // One rendered frame: mouse look, the level and HUD and screen passes, then the buffer swap (which polls GLFW).
    public void frame() {
        mouseHandler.handleAccumulatedMovement();
        gameRenderer.render(DeltaTracker.ONE);
        window.updateDisplay();
    }

    private void handleKeybinds() {
        for (int i = 0; i < 9; i++) while (options.keyHotbarSlots[i].consumeClick()) player.getInventory().selected = i;
        while (options.keyUse.consumeClick()) startUseItem();
    }

    // The use key: InteractionKeyMappingTriggered per hand, then a block use through the game mode.
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            var event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, hand));
            if (event.isCanceled()) return;
            if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK
                    && gameMode.useItemOn(player, hand, hit).consumesAction()) return;
        }
    }
}
