// Stand-in for the game's start (net.minecraft.client.main.Main): the host that plays the game's part for the mod.
// It constructs the mod as NeoForge does, posts the registration events, builds a small single-player world and
// offers the game's input (use a block, ticks, frames, keys, typing, mouse) to the start and to tests. Run it
// through net.neoforged.fml.loading.mixin.MixinLoader so the mod's mixins apply (README has the command).
package net.minecraft.client.main;

import com.chad.tensurastatusmenus.TensuraStatusMenus;
import com.chad.tensurastatusmenus.client.compat.jei.StationJeiPlugin;
import com.chad.tensurastatusmenus.client.station.StationLink;
import com.chad.tensurastatusmenus.inspection.InspectionNetwork;
import com.chad.tensurastatusmenus.station.StationNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;
import net.p3pp3rf1y.sophisticatedstorage.client.gui.StorageScreen;

import mezz.jei.library.JeiRuntime;

import org.lwjgl.CLongBuffer;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWNativeX11;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.linux.X11;
import org.lwjgl.system.linux.XEvent;

public final class Main {
    public static final BlockPos CRAFTING_TABLE = new BlockPos(0, 64, 2);
    public static final BlockPos FURNACE = new BlockPos(2, 64, 1);
    public static final BlockPos CHEST = new BlockPos(-2, 64, 1);

    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container;
    public final Minecraft minecraft;
    public final MinecraftServer server = new MinecraftServer();
    public final ServerPlayer serverPlayer;
    // What crossed the network, oldest first ("-> " to the server, "<- " to the client).
    public final List<String> packets = new ArrayList<>();
    public Screen lastOpened;

    // Starts the game with the given optional mods present, its config in configDir.
    @SuppressWarnings("unchecked")
    public Main(Path configDir, Set<String> mods) {
        FMLPaths.CONFIGDIR.set(configDir);
        var ids = new HashSet<>(mods);
        ids.addAll(Set.of(TensuraStatusMenus.MODID, "minecraft", "neoforge"));
        // Sophisticated Storage and Backpacks need Core: the loader never runs them without it.
        if (mods.contains("sophisticatedstorage") || mods.contains("sophisticatedbackpacks")) ids.add("sophisticatedcore");
        LoadingModList.setFound(ids);
        ModList.setLoaded(ids);
        minecraft = new Minecraft(854, 480);
        container = new ModContainer(TensuraStatusMenus.MODID, "1.0.0", modBus);
        ModList.get().addContainer(container);
        new TensuraStatusMenus(modBus, container, Dist.CLIENT);
        container.getConfigs().forEach(ModConfig::load);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterShadersEvent(minecraft.getResourceManager()));
        modBus.post(new RegisterClientReloadListenersEvent(minecraft.getResourceManager()));
        minecraft.getResourceManager().reload();
        if (mods.contains("jei")) JeiRuntime.start(StationJeiPlugin.class);
        if (mods.contains("sophisticatedstorage")) StorageScreen.register();
        if (mods.contains("sophisticatedbackpacks")) BackpackScreen.register();
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (ScreenEvent.Opening event) -> lastOpened = event.getNewScreen());

        var level = server.overworld();
        serverPlayer = new ServerPlayer(level, "Dev");
        server.addPlayer(serverPlayer);
        var connection = new ClientPacketListener(minecraft);
        connection.sink = log("-> ", packet -> serverPlayer.connection.handle(packet));
        serverPlayer.connection.sink = log("<- ", packet -> minecraft.execute(() -> ((Packet<ClientGamePacketListener>) packet).handle(minecraft.getConnection())));
        var clientLevel = new ClientLevel(level);
        minecraft.singleplayerServer = server;
        minecraft.joinWorld(connection, clientLevel, new LocalPlayer(minecraft, clientLevel, connection, serverPlayer.getUUID(), "Dev"));
        NetworkRegistry.clientPlayer = () -> minecraft.player;
        place(CRAFTING_TABLE, Blocks.CRAFTING_TABLE.defaultBlockState());
        place(FURNACE, Blocks.FURNACE.defaultBlockState());
        place(CHEST, Blocks.CHEST.defaultBlockState());
        teleport(new Vec3(0.5, 64, 0.5));
    }

    private Consumer<Packet<?>> log(String direction, Consumer<Packet<?>> next) {
        return packet -> {
            Object shown = packet instanceof ServerboundCustomPayloadPacket p ? p.payload()
                    : packet instanceof ClientboundCustomPayloadPacket p ? p.payload() : packet.getClass().getSimpleName();
            packets.add(direction + shown);
            next.accept(packet);
        };
    }

    public void place(BlockPos pos, BlockState state) {
        server.overworld().setBlock(pos, state, 3);
    }

    public void teleport(Vec3 feet) {
        serverPlayer.setPos(feet);
        minecraft.player.setPos(feet);
    }

    // Turns both sides of the player to face the centre of a block.
    public void lookAt(BlockPos pos) {
        var d = Vec3.atCenterOf(pos).subtract(serverPlayer.getEyePosition());
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        float pitch = (float) -Math.toDegrees(Math.asin(d.y / d.length()));
        for (var entity : List.of(serverPlayer, minecraft.player)) {
            entity.setYRot(yaw);
            entity.setXRot(pitch);
        }
    }

    // Uses a block the way a player does: look at it and click the use button with no screen open.
    public void use(BlockPos pos) {
        lookAt(pos);
        tick(1);
        frame(); // the turned view is rendered before the click, so world windows are where the player sees them
        click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        tick(3);
    }

    // One game tick: the integrated server, then the client (which runs the packets queued for it).
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            minecraft.tick();
        }
    }

    // One rendered frame; what it draws adds to GuiGraphics.DRAWN (cleared by whoever reads it).
    public void frame() {
        minecraft.frame();
    }

    public long window() {
        return minecraft.getWindow().getWindow();
    }

    // Moves the pointer to a point of the window, in window pixels.
    public void move(double x, double y) {
        minecraft.mouseHandler.onMove(window(), x, y);
    }

    public void press(int button) {
        button(button, X11.ButtonPress);
    }

    public void release(int button) {
        button(button, X11.ButtonRelease);
    }

    // A real X11 button event to the game window, then a poll: GLFW records the button (glfwGetMouseButton) and calls
    // the MouseHandler callback it holds, as for a user's click. XTranslateCoordinates is a round trip, so the event
    // is back before the poll.
    private void button(int button, int type) {
        long display = GLFWNativeX11.glfwGetX11Display(), target = GLFWNativeX11.glfwGetX11Window(window());
        try (var event = XEvent.calloc(); var stack = MemoryStack.stackPush()) {
            event.xbutton().type(type).window(target).same_screen(true)
                    .button(button == 1 ? 3 : button == 2 ? 2 : button < 3 ? 1 : button + 5);
            X11.XSendEvent(display, target, false, type == X11.ButtonPress ? X11.ButtonPressMask : X11.ButtonReleaseMask, event);
            X11.XTranslateCoordinates(display, target, target, 0, 0, stack.mallocInt(1), stack.mallocInt(1), CLongBuffer.allocateDirect(1));
        }
        GLFW.glfwPollEvents();
    }

    public void click(int button) {
        press(button);
        release(button);
    }

    public void scroll(double dy) {
        minecraft.mouseHandler.onScroll(window(), 0, dy);
    }

    // A hidden window reports no key state, so the key is held down (for Screen.hasShiftDown etc.) while pressed.
    public void key(int key, int action) {
        InputConstants.simulateKey(key, action != GLFW.GLFW_RELEASE);
        minecraft.keyboardHandler.keyPress(window(), key, GLFW.glfwGetKeyScancode(key), action, 0);
    }

    public void tap(int key) {
        key(key, GLFW.GLFW_PRESS);
        key(key, GLFW.GLFW_RELEASE);
    }

    public void type(String text) {
        text.codePoints().forEach(c -> minecraft.keyboardHandler.charTyped(window(), c, 0));
    }

    // The text drawn since DRAWN was last cleared, as lines: pieces at one height joined left to right (the mod
    // draws letter-spaced titles a letter at a time). A glow, the same piece drawn first a few pixels around where it
    // is drawn last, counts once.
    public static List<String> lines() {
        var kept = new ArrayList<GuiGraphics.Text>();
        for (int i = GuiGraphics.DRAWN.size() - 1; i >= 0; i--) {
            var text = GuiGraphics.DRAWN.get(i);
            if (kept.stream().noneMatch(k -> k.text().equals(text.text()) && Math.hypot(k.x() - text.x(), k.y() - text.y()) < 4))
                kept.add(text);
        }
        var rows = new TreeMap<Integer, List<GuiGraphics.Text>>();
        kept.forEach(text -> rows.computeIfAbsent(Math.round(text.y()), y -> new ArrayList<>()).add(text));
        return rows.values().stream().map(row -> row.stream().sorted(Comparator.comparingDouble(GuiGraphics.Text::x))
                .map(GuiGraphics.Text::text).reduce((a, b) -> a + (a.length() > 1 && b.length() > 1 ? " " : "") + b)
                .orElse("").strip()).filter(line -> !line.isEmpty()).toList();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        Set<String> mods = args.length > 0 ? Set.of(args[0].split(",")) : Set.of();
        Path config = Files.createTempDirectory("tensura-config");
        var game = new Main(config, mods);
        System.out.println("[host] mod constructed; channels registered: " + Stream.of(StationNetwork.Request.TYPE,
                StationNetwork.Reply.TYPE, InspectionNetwork.Snapshot.TYPE).filter(NetworkRegistry::has).map(t -> t.id()).toList());
        System.out.println("[host] client config written: " + Files.exists(config.resolve("tensura_status_menus-client.toml")));
        game.use(CRAFTING_TABLE);
        List<String> lines = List.of();
        for (int i = 0; i < 40; i++) {
            GuiGraphics.DRAWN.clear();
            Thread.sleep(20);
            game.tick(1);
            game.frame();
            lines = lines();
        }
        var screen = game.lastOpened;
        System.out.println("[host] screen the game opened: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        System.out.println("[host] shown as a world window: " + StationLink.showing(screen)
                + "; native screen hidden: " + (game.minecraft.screen == null));
        System.out.println("[host] text drawn in the last frame, line by line:");
        lines.forEach(line -> System.out.println("  " + line));
        System.out.println("[host] packets that crossed:");
        game.packets.stream().filter(p -> !p.contains("Container")).forEach(p -> System.out.println("  " + p));
        System.exit(0);
    }
}
