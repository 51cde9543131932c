/*
 * Claims recognised container screens on the client and shows each one as a painted panel, either
 * standing near its station block or floating in front of the player, while the real screen stays
 * open but hidden. Input that arrives while gameplay holds the mouse is turned into screen events
 * for the focused window, whose handlers map panel points back to the hidden screen or to direct
 * slot gestures. When the server has the station channel, several windows can exist at once:
 * numbered requests ask the server to open, track, focus or close them, and focus moves the
 * player's containerMenu between their menus. Each client tick measures distance, closes windows
 * that are out of range or no longer allowed, and retires closing animations, while world and HUD
 * render events place, paint and overlay the panels. All state is static and shared by these
 * handlers, and a runtime failure while painting calls nativeFallback, which turns the link off
 * and restores the native screen.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.TensuraStatusMenus;
import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;
import com.chad.tensurastatusmenus.client.config.StatusMenuKind;
import com.chad.tensurastatusmenus.client.layout.Rect;
import com.chad.tensurastatusmenus.client.ui.CanvasRefresh;
import com.chad.tensurastatusmenus.client.ui.CursorControlSkin;
import com.chad.tensurastatusmenus.client.ui.CursorMode;
import com.chad.tensurastatusmenus.client.ui.Draw;
import com.chad.tensurastatusmenus.client.ui.HoloPanel;
import com.chad.tensurastatusmenus.client.ui.MaskBatch;
import com.chad.tensurastatusmenus.client.ui.Motion;
import com.chad.tensurastatusmenus.client.ui.Palette;
import com.chad.tensurastatusmenus.client.ui.PanelCollision;
import com.chad.tensurastatusmenus.client.ui.PanelPose;
import com.chad.tensurastatusmenus.client.ui.PanelTarget;
import com.chad.tensurastatusmenus.client.ui.PointerOwnership;
import com.chad.tensurastatusmenus.client.ui.SceneFx;
import com.chad.tensurastatusmenus.client.ui.ScreenRay;
import com.chad.tensurastatusmenus.client.ui.ShiftDragGesture;
import com.chad.tensurastatusmenus.client.ui.SpriteBatch;
import com.chad.tensurastatusmenus.client.ui.TextStyles;
import com.chad.tensurastatusmenus.client.ui.TrackedText;
import com.chad.tensurastatusmenus.client.ui.Ui;
import com.chad.tensurastatusmenus.client.ui.UiFonts;
import com.chad.tensurastatusmenus.client.ui.WindowLayout;
import com.chad.tensurastatusmenus.client.ui.WindowLayouts;
import com.chad.tensurastatusmenus.client.ui.WorldPanel;
import com.chad.tensurastatusmenus.client.ui.WorldPanelDrag;
import com.chad.tensurastatusmenus.client.ui.widget.ItemSidebar;
import com.chad.tensurastatusmenus.client.ui.widget.SageLine;
import com.chad.tensurastatusmenus.compat.Mods;
import com.chad.tensurastatusmenus.mixin.client.MouseHandlerAccessor;
import com.chad.tensurastatusmenus.mixin.client.StationScreenAccessor;
import com.chad.tensurastatusmenus.station.StationMenus;
import com.chad.tensurastatusmenus.station.StationNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.BlastFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.client.gui.screens.inventory.FurnaceScreen;
import net.minecraft.client.gui.screens.inventory.GrindstoneScreen;
import net.minecraft.client.gui.screens.inventory.LoomScreen;
import net.minecraft.client.gui.screens.inventory.SmithingScreen;
import net.minecraft.client.gui.screens.inventory.SmokerScreen;
import net.minecraft.client.gui.screens.inventory.StonecutterScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;

/** Shows station menus as windows placed in the world, closing them out of range. */
public final class StationLink {

    /**
     * Eye distance, in blocks, from the station block's centre at which a window counts as out of
     * range; outOfRange compares squared distances, so the real test is distanceSqr >= 64. The
     * same value sets where the signal reaches zero in onTick.
     */
    static final float RANGE = 8.0F;
    /**
     * At 3.5 blocks the onTick signal formula (RANGE - distance) / 4.5 reaches exactly 1, so the
     * signal is full at or inside this distance.
     */
    static final float STRONG = 3.5F;

    /**
     * Three-state override read by cursor(): TRUE frees the pointer whatever the cursor mode is
     * and makes keepMouseCaptured return false, while any non-null value keeps window.cursor
     * usable when the game window has no focus. Each reader copies it into a local once, so a
     * single pass sees a single value.
     */
    public static volatile Boolean forceCursor;

    /**
     * When set, cursor grabbing, shift grabs, lean and keepMouseCaptured act as if the game window
     * were focused even when it is not.
     */
    public static volatile boolean ignoreFocus;

    /**
     * View factories tried in registration order by onOpening; the first one that returns a
     * non-null view claims the screen, and the rest are not asked.
     */
    private static final List<Function<Screen, StationView>> KINDS = new ArrayList<>();

    /**
     * Focused window: its menu is made the player's containerMenu by focus(), and it is the only
     * window that receives input. It can be null while other windows are still fading out.
     */
    @Nullable private static Session open;
    /**
     * Most recently faded window; cleared by onTick or closingHud once that window's fade is over.
     */
    @Nullable private static Session closing;
    /**
     * Live windows in the order they were added; whenever the focused one closes, the last entry
     * here is the one focused next.
     */
    private static final List<Session> WINDOWS = new ArrayList<>();
    /**
     * Windows already removed from WINDOWS that still play their closing animation; their views
     * and canvases are closed only when they leave this list.
     */
    private static final List<Session> FADING = new ArrayList<>();
    /**
     * Scratch list rebuilt on every world render from WINDOWS and FADING and sorted far to near,
     * so that nearer panels are drawn over farther ones.
     */
    private static final List<Session> RENDER_ORDER = new ArrayList<>(16);
    /**
     * Container ids of tracked windows that have faded. serverClose returns true for these ids,
     * which consumes a late server close for a window that is already gone; onOpening removes an
     * id once a screen for it opens again.
     */
    private static final Set<Integer> CLOSED_MENUS = new HashSet<>();
    /**
     * What an outstanding station request asked for: the action code and the container id it
     * named, stored in REQUESTS under its serial.
     */
    private record Pending(int action, int menu) {}
    private static final Map<Integer, Pending> REQUESTS = new HashMap<>();
    /**
     * Serial counter; send() pre-increments it, so the first serial is 1 and 0 can mean that no
     * OPEN or FOCUS request is pending.
     */
    private static int requestSerial;
    /**
     * Serial of the latest OPEN request; a reply to an older OPEN still leaves REQUESTS but does
     * not reset pendingStation.
     */
    private static int pendingOpenSerial;
    /**
     * Serial of the latest FOCUS request; only its reply clears focusPending or undoes a refused
     * focus.
     */
    private static int pendingFocusSerial;
    /**
     * Counts ClientTickEvent.Pre calls; it times refocus, the 40-tick validity of nativeOpenHint,
     * and the once-per-tick rebuild of cells in frame().
     */
    private static long clientTick;
    /**
     * Window that should get a FOCUS request at refocusAt; onTick sends it only if that window is
     * still focused, live and tracked.
     */
    @Nullable private static Session refocus;
    private static long refocusAt;
    /**
     * Text for the centred notice line, shown by statusNotice for 2.8 seconds after noticeAt and
     * then cleared.
     */
    @Nullable private static Component noticeText;
    private static long noticeAt;
    /**
     * Station block whose opening is awaited. While it is set, further use presses on stations are
     * swallowed, and onOpening anchors the next claimed screen to it.
     */
    @Nullable private static BlockPos pendingStation;
    /**
     * Last client-side right click on a block, with the level and tick; onOpening uses it to
     * anchor a screen that arrives within 40 ticks in the same level.
     */
    @Nullable private static NativeOpenHint nativeOpenHint;
    private record NativeOpenHint(BlockPos pos, Level level, long tick) {}
    /**
     * Whether the awaited opening should put the station's saved layout back to the default, as a
     * shift-open requests.
     */
    private static boolean pendingReset;
    /**
     * Projection times model-view matrix from the last AFTER_LEVEL render; cursor rays,
     * cursorBlock and shift-grab updates need it, and it stays null until the first world render
     * and after a disconnect.
     */
    @Nullable private static Matrix4f worldProjection;
    /**
     * Camera position of the last world render, the start point for cursor rays in cursorBlock and
     * onRelease.
     */
    private static final Vector3d cameraEye = new Vector3d();
    /**
     * Eye position derived from the ray through the screen centre, or the camera itself when no
     * ray is cast; new move, size and wheel drags start from it.
     */
    private static final Vector3d renderedEye = new Vector3d();
    /**
     * Set by nativeFallback and renderWorld after a painting failure; enabled() stays false from
     * then on, since nothing in this class clears it.
     */
    private static boolean failed;
    /**
     * Loaded lazily by layouts() on the first read or save of a window layout.
     */
    private static WindowLayouts windowLayouts;
    /**
     * Remembers, for each mouse button pressed during world input, whether worldMouse consumed the
     * press, so that the matching release is consumed or passed on in the same way.
     */
    private static final PointerOwnership pointerOwnership = new PointerOwnership();
    /**
     * Tracks presses taken by the cursor control so that their releases are swallowed in
     * worldMouse and onRelease.
     */
    private static final PointerOwnership cursorButtons = new PointerOwnership();
    private static final CursorMode cursorMode = new CursorMode();
    /**
     * True while a non-container screen, such as the pause menu, sits over the windows; onClosing
     * and onTick then leave the windows as they are instead of clearing them.
     */
    private static boolean suspended;
    private static final ItemSidebar itemSidebar = new ItemSidebar();
    /**
     * Station screen that withRecipeScreen has made current for the length of an action;
     * retained() reports it so that the screen is not torn down during that action.
     */
    @Nullable private static Screen recipeParent;
    /**
     * Station screen that a recipe action left replaced by another screen; onRecipeOpening drops
     * the later reopening of this screen unless a live window still owns it.
     */
    @Nullable private static Screen recipeReturn;

    /**
     * A shift and left press on a panel: placement is the move drag applied if the gesture turns
     * into a drag, and the slot and press point are kept so that a plain click can be replayed as
     * a quick move.
     */
    private record ShiftGrab(WorldPanelDrag placement, ShiftDragGesture intent,
            @Nullable Slot slot, double x, double y) {}

    /**
     * Non-null only while onRelease replays a shift click; onPress then reads the press point and
     * slot from it instead of the live pointer.
     */
    @Nullable private static ShiftGrab replayShiftClick;

    public static ItemSidebar itemSidebar() {
        return itemSidebar;
    }

    /** Rebinds windows showing this menu to the inventory inspection they now display. */
    public static void refreshInspection(AbstractContainerMenu menu) {
        // Every window showing this menu object is rebound, whether it is focused or not.
        for (Session session : WINDOWS) {
            if (session.menu() != menu) continue;
            // A window already bound to an inspection only needs a repaint and a fresh cell list.
            if (session.layoutKey.startsWith("invsee:")) {
                session.refresh.invalidate();
                // Long.MIN_VALUE never equals clientTick, so the next frame() rebuilds cells and
                // options for the inspected inventory.
                session.cellsTick = Long.MIN_VALUE;
                continue;
            }
            // A player inventory inspection is a synthetic container session,
            // not a block position.
            session.pos = null;
            // With pos and node cleared, the window has no anchor, so outOfRange never cuts it and
            // light() draws no rings for it.
            session.node = null;
            // The inspection is no longer tracked as a station on the server, so closing it
            // follows the local path in closeWindow.
            session.remote = false;
            session.focusPending = false;
            // Layouts are now saved per inspected target, so each inspected inventory keeps its
            // own placement.
            session.layoutKey = "invsee:"
                    + InventoryInspectionClient.get(menu).target();
            // Without an owner, the window keeps its current layout and saveWindow will not store
            // it.
            if (session.owner != null) {
                session.windowLayout = layouts().get(
                        session.owner, session.layoutKey);
            }
            // The panel is placed again for an unanchored window, 2.4 blocks along the player's
            // look direction.
            session.world = worldPanel(session);
            session.refresh.invalidate();
            session.cellsTick = Long.MIN_VALUE;
        }
    }

    /** Runs a recipe action with the open station's screen as the current screen. */
    public static void withRecipeScreen(Runnable action) {
        // The action runs with the hidden station screen as the current screen, because recipe
        // code works on the current screen.
        var minecraft = Minecraft.getInstance();
        var session = StationLink.open;
        // Only a focused world window qualifies, and only while no other screen is current or the
        // current screen is that window's own; any other case returns without running the action.
        if (session == null || session.own || session.cut || !enabled()
                || minecraft.screen != null && minecraft.screen != session.screen) {
            return;
        }
        // Previous values are saved so that nested calls and exceptions restore them exactly.
        var previous = minecraft.screen;
        var previousMarker = recipeParent;
        var previousSuspended = suspended;
        recipeParent = session.screen;
        minecraft.screen = session.screen;
        try {
            action.run();
        } finally {
            // The marker is always restored, even if the action threw.
            recipeParent = previousMarker;
            // If the action left the station screen current, the earlier screen and suspended flag
            // are put back. If it opened some other screen, the station screen is recorded so that
            // its later reopening can be dropped. If the action itself restored the earlier
            // screen, nothing more is done.
            if (minecraft.screen == session.screen) {
                minecraft.screen = previous;
                suspended = previousSuspended;
            } else if (minecraft.screen != previous) {
                recipeReturn = session.screen;
            }
        }
    }

    private StationLink() {}

    public static void init(IEventBus bus) {
        // Replies to station requests arrive through StationNetwork and are routed to reply(),
        // which matches them against REQUESTS.
        StationNetwork.replies = StationLink::reply;
        bus.addListener(HoloPanel::registerShaders);
        bus.addListener(MaskBatch::registerShaders);
        bus.addListener(TrackedText::registerReload);
        // Factories are tried in this order, and each returns a fresh view only for its own screen
        // class, so that every claimed screen gets its own view instance.
        register(s -> s instanceof SmithingScreen ? new Stations.Smithing() : null);
        register(s -> s instanceof GrindstoneScreen ? new Stations.Grindstone() : null);
        register(s -> s instanceof StonecutterScreen ? new Stations.Stonecutter() : null);
        register(s -> s instanceof LoomScreen ? new Stations.Loom() : null);
        register(s -> s instanceof CraftingScreen ? new SelectedStations.Crafting() : null);
        register(s -> s instanceof AnvilScreen anvil ? new SelectedStations.Anvil(anvil) : null);
        register(s -> s instanceof EnchantmentScreen enchanting
                ? new SelectedStations.Enchanting(enchanting) : null);
        register(s -> s instanceof FurnaceScreen
                ? new SelectedStations.Smelting(Blocks.FURNACE, "furnace") : null);
        register(s -> s instanceof BlastFurnaceScreen
                ? new SelectedStations.Smelting(Blocks.BLAST_FURNACE, "blast_furnace") : null);
        register(s -> s instanceof SmokerScreen
                ? new SelectedStations.Smelting(Blocks.SMOKER, "smoker") : null);
        ChestStation.register();
        // Chest, storage and backpack stations are added after the built-in ones, and the storage
        // and backpack ones only when Mods reports the mods they need.
        if (Mods.sophisticatedStorage() && Mods.sophisticatedCore())
            SophisticatedChestStation.register();
        if (Mods.sophisticatedBackpacks())
            BackpackStation.register();

        var gameBus = NeoForge.EVENT_BUS;
        // HIGH priority lets onRecipeOpening drop a recipe-return screen before onOpening,
        // registered at the default priority, tries to claim it.
        gameBus.addListener(EventPriority.HIGH, StationLink::onRecipeOpening);
        gameBus.addListener(StationLink::onOpening);
        gameBus.addListener(StationLink::onClosing);
        // Render and input handlers run at LOWEST priority, and each checks isCanceled, so a
        // handler that cancels an event earlier keeps it away from the windows.
        gameBus.addListener(EventPriority.LOWEST, StationLink::onRender);
        gameBus.addListener(EventPriority.LOWEST, StationLink::onScreenNotice);
        gameBus.addListener(EventPriority.LOWEST, StationLink::onPress);
        gameBus.addListener(EventPriority.LOWEST, StationLink::onRelease);
        gameBus.addListener(EventPriority.LOWEST, StationLink::onDrag);
        gameBus.addListener(EventPriority.LOWEST, StationLink::onScroll);
        gameBus.addListener(EventPriority.LOWEST, StationLink::onKey);
        gameBus.addListener(EventPriority.LOWEST, StationLink::onCharacter);
        gameBus.addListener(EventPriority.LOWEST, StationLink::onHud);
        gameBus.addListener(StationLink::onWorldRender);
        gameBus.addListener(StationLink::onTick);
        gameBus.addListener(StationLink::onInput);
        // HIGHEST priority lets a use on a station be cancelled before other listeners act on it.
        gameBus.addListener(EventPriority.HIGHEST, StationLink::onUseStation);
        // Every client-side right click on a block is recorded with its tick, so onOpening can
        // tell which block the next container screen came from.
        gameBus.addListener(PlayerInteractEvent.RightClickBlock.class, click -> {
            if (click.getLevel().isClientSide()) {
                nativeOpenHint = new NativeOpenHint(
                        click.getPos().immutable(), click.getLevel(), clientTick);
            }
        });
        // Movement keys are cancelled before the hidden screen sees them; onInput supplies the
        // movement instead.
        gameBus.addListener(EventPriority.HIGHEST, StationLink::onMoveKey);
        gameBus.addListener(LinkFx::onFov);
    }

    public static void register(Function<Screen, StationView> kind) {
        KINDS.add(kind);
    }

    private static boolean enabled() {
        // failed is never cleared here, so one painting failure keeps the link off until the class
        // is loaded again.
        return !failed && InterfaceClientConfig.enabled() && HoloPanel.ready();
    }

    /** True while the interface has taken over from this screen. */
    public static boolean showing(@Nullable Screen screen) {
        var window = open;
        // True only for the focused world window: either the given screen is its hidden screen, or
        // null is passed while no screen is current.
        return window != null && !window.own
                && (window.screen == screen || screen == null && Minecraft.getInstance().screen == null)
                && enabled();
    }

    /** True when player input belongs to an ordinary world-located window. */
    public static boolean worldInput() {
        var mc = Minecraft.getInstance();
        // World input requires the station screen to be hidden (no current screen), the focused
        // window to be neither tabbed into its native screen nor cut, and no loading overlay.
        return open != null && !open.own && !open.cut && mc.screen == null && mc.player != null
                && mc.getOverlay() == null && enabled();
    }

    /** True when the hidden native screen may take input for the focused world window. */
    static boolean nativeInputReady(AbstractContainerScreen<?> screen) {
        var mc = Minecraft.getInstance();
        var window = open;
        // Beyond the focused world window test, a pending server focus blocks input, and the
        // player's containerMenu must still be this screen's menu, so that hidden-screen input
        // cannot click slots in another menu.
        return window != null && window.screen == screen && !window.own && !window.cut
                && !window.focusPending && mc.player != null
                && mc.player.containerMenu == screen.getMenu() && mc.screen == null && enabled();
    }

    /** Hides a reopened station screen so the world window keeps its input. */
    public static void screenReady(@Nullable Screen screen) {
        if (screen == null || !showing(screen)) return;
        // The field is cleared directly rather than through setScreen, so the screen's removed()
        // hook does not run and its menu stays open behind the world window.
        Minecraft.getInstance().screen = null;
        suspended = false;
        // The pointer is grabbed again unless the cursor mode asks for a free pointer.
        cursor(open);
    }

    /** Keeps the mouse grabbed while a station screen is hidden behind its world window. */
    public static boolean keepMouseCaptured() {
        Minecraft minecraft = Minecraft.getInstance();
        // The mouse is not kept grabbed when the pointer is forced free, or when the game window
        // has lost focus without ignoreFocus; the caller then follows its normal path.
        if (minecraft.screen == null || !showing(minecraft.screen)
                || Boolean.TRUE.equals(forceCursor)
                || !minecraft.isWindowActive() && !ignoreFocus) return false;
        cursor(open);
        return true;
    }

    /** Grabbed gameplay receives clicks only when they hit an arriving window. */
    public static boolean worldMouse(int button, int action) {
        // Presses go through a fixed order: an armed shift grab, the cursor control, the item
        // sidebar, then either the focused window or opening the aimed station. A release is
        // consumed only if its press was consumed.
        if (!worldInput()) return false;
        // An armed shift grab owns later presses.
        if (action == GLFW.GLFW_PRESS && heldShiftPress(button)) return true;
        // A release whose press hit the cursor control is swallowed here.
        if (action == GLFW.GLFW_RELEASE && cursorButtons.release(button)) return true;
        if (action == GLFW.GLFW_PRESS) {
            cursorMode.gesture();
            // Any press counts as a cursor-mode gesture before the control is hit-tested.
            if (cursorControlPress(mouseX(), mouseY(), button)) return true;
        }
        // The sidebar gets releases of presses it took before the windows see them.
        if (action == GLFW.GLFW_RELEASE && itemSidebar.release(button)) return true;
        if (action == GLFW.GLFW_PRESS && itemSidebar.press(mouseX(), mouseY(), button)) {
            // A press taken by the sidebar drops text focus in the focused view.
            open.view.blur();
            return true;
        }
        // Releases are forwarded only for presses this method consumed; for example, a right press
        // on empty air that opened nothing leaves its release to gameplay.
        if (action == GLFW.GLFW_RELEASE) {
            if (!pointerOwnership.release(button)) return false;
            var release = new ScreenEvent.MouseButtonReleased.Pre(
                    open.screen, mouseX(), mouseY(), button);
            // Direct views are called straight away; for other views the event is posted so that
            // other listeners see it before onRelease runs at LOWEST.
            if (open.view.direct()) onRelease(release);
            else NeoForge.EVENT_BUS.post(release);
            return true;
        }
        // Actions other than press and release, such as repeat, are left to gameplay.
        if (action != GLFW.GLFW_PRESS) return false;

        // From here on the action is a press that the cursor control, the sidebar and any shift
        // grab have not taken.
        var session = open;
        // A press on empty world space may open the station under the cursor.
        if (session.edit == null && aimed(mouseX(), mouseY()) == null
                && !session.view.typing() && session.menu().getCarried().isEmpty()
                && hotbarAt(mouseX(), mouseY()) < 0) {
            // A right press aimed at a station block opens or focuses it; the outcome is recorded
            // so that the matching release is treated the same way.
            boolean started = openAimedStation(session, button, Screen.hasShiftDown());
            // When no station was started, the press is returned false, so gameplay uses it and
            // its release also passes through.
            pointerOwnership.press(button, started);
            return started;
        }

        // Any other press belongs to the focused window, even when it lands on empty space during
        // an edit or with an item held.
        pointerOwnership.press(button, true);
        var press = new ScreenEvent.MouseButtonPressed.Pre(
                session.screen, mouseX(), mouseY(), button);
        if (session.view.direct()) onPress(press);
        else NeoForge.EVENT_BUS.post(press);
        return true;
    }

    /**
     * While a shift grab is armed, every press is swallowed, and its release is marked for
     * swallowing too, so no second gesture starts in the middle of the grab.
     */
    private static boolean heldShiftPress(int button) {
        var grab = open.shiftGrab;
        if (grab == null) return false;
        // A grab whose intent has stopped but that still has an edit running keeps swallowing
        // presses until finishEdit ends the edit.
        if (grab.intent().stopped() && open.edit == null) {
            // A stopped grab that never became an edit is forgotten.
            open.shiftGrab = null;
            open.controlButton = -1;
            return false;
        }
        pointerOwnership.press(button, true);
        return true;
    }

    public static boolean worldScroll(double dx, double dy) {
        // Scrolling during world input counts as a cursor-mode gesture even when nothing consumes
        // it.
        if (worldInput()) cursorMode.gesture();
        // The sidebar gets the wheel first when the pointer is over it.
        if (worldInput() && itemSidebar.scroll(mouseX(), mouseY(), dy)) return true;
        // The wheel is left to gameplay for hotbar scrolling unless it is over a window or an edit
        // is running.
        if (!worldInput() || open.edit == null
                && aimed(mouseX(), mouseY()) == null) return false;
        var event = new ScreenEvent.MouseScrolled.Pre(
                open.screen, mouseX(), mouseY(), dx, dy);
        if (open.view.direct()) onScroll(event);
        else NeoForge.EVENT_BUS.post(event);
        return true;
    }

    public static boolean worldKey(int code, int scan, int action, int mods) {
        if (!worldInput()) return false;
        // Every key action, releases included, goes to cursorMode so that it can track holds
        // against the current time.
        cursorMode.key(code, action, Util.getMillis());
        // Right Alt changes whether the pointer is free, so the grab is updated at once instead of
        // on the next frame.
        if (code == GLFW.GLFW_KEY_RIGHT_ALT) cursor(open);

        // The sidebar sees keys before the native screen bindings do.
        if (!open.view.typing() && itemSidebar.key(code, scan, action, mods, mouseX(), mouseY())) {
            // A key taken by the sidebar is consumed, unless the view is typing.
            return true;
        }

        // Key releases are never routed to the window; gameplay receives them.
        if (action == GLFW.GLFW_RELEASE) return false;
        var window = open;
        // A text control must receive its own escape instead of losing focus.
        if (window.view.typing() && window.view.key(code, scan, mods)) {
            // A key taken by a typing view, escape included, repaints the canvas and stops here.
            window.refresh.invalidate();
            return true;
        }

        // Hover is found from the pointer, or from the crosshair when the pointer is grabbed.
        Session hovered = aimed(mouseX(), mouseY());
        // Escape with the pointer over any window closes the focused window.
        if (hovered != null && code == GLFW.GLFW_KEY_ESCAPE) {
            closeWindow(window, false);
            return true;
        }
        // Keys over the focused window go to its view first.
        if (hovered == window && !window.view.typing() && !window.focusPending) {
            // Hover is refreshed first so that the view's key handling sees the slot under the
            // pointer.
            hover(window, mouseX(), mouseY(), true);
            if (window.view.key(code, scan, mods)) {
                window.refresh.invalidate();
                return true;
            }
        }

        // A direct view still waiting for server focus swallows all keys except Escape, Tab and
        // the inventory key, so no slot key acts on a menu the server has not focused yet.
        Options options = Minecraft.getInstance().options;
        if (hovered == window && window.view.direct() && window.focusPending
                && !window.view.typing() && code != GLFW.GLFW_KEY_ESCAPE
                && code != GLFW.GLFW_KEY_TAB
                && !options.keyInventory.matches(code, scan)) return true;
        // Slot keys (drop, pick, offhand swap and the hotbar numbers) act on the hovered slot when
        // the pointer is over a window, instead of on the player's hand.
        boolean windowOnly = options.keyDrop.matches(code, scan)
                || options.keyPickItem.matches(code, scan)
                || options.keySwapOffhand.matches(code, scan);
        for (var k : options.keyHotbarSlots) windowOnly |= k.matches(code, scan);
        // Typing, Tab, and slot keys over a window are sent to the hidden screen: first as a
        // KeyPressed event, then to keyPressed directly if nothing cancelled it, since the hidden
        // screen is not current and gets no key input on its own.
        if (window.view.typing() || code == GLFW.GLFW_KEY_TAB
                || hovered != null && (windowOnly || code == GLFW.GLFW_KEY_ESCAPE)) {
            var event = new ScreenEvent.KeyPressed.Pre(window.screen, code, scan, mods);
            if (window.view.direct()) onKey(event);
            else NeoForge.EVENT_BUS.post(event);
            if (!event.isCanceled()) window.screen.keyPressed(code, scan, mods);
            return true;
        }
        return false;
    }

    public static boolean worldCharacter(int codepoint, int mods) {
        // Characters go to the sidebar first whenever the view is not typing.
        if (worldInput() && !open.view.typing()
                && itemSidebar.character(codepoint, mods)) return true;
        if (!worldInput() || !open.view.typing()) return false;
        // A supplementary code point is split into its UTF-16 pair; for example, U+1F600 arrives
        // as two chars, each delivered on its own.
        for (char letter : Character.toChars(codepoint)) {
            // A character the view declines is posted as a screen event so that other listeners
            // can still take it.
            if (open.view.character(letter, mods)) open.refresh.invalidate();
            else NeoForge.EVENT_BUS.post(new ScreenEvent.CharacterTyped.Pre(
                    open.screen, letter, mods));
        }
        return true;
    }

    /** True while the physical cursor should move independently of the view. */
    public static boolean freePointer() {
        // Mirrors the window's freePointer flag, which cursor() keeps updated, but only while that
        // window is the one showing.
        return open != null && showing(Minecraft.getInstance().screen)
                && open.freePointer;
    }


    private static Rect cursorControl() {
        // The control's rectangle depends on the GUI size and the sidebar's right edge, so it is
        // recomputed on every call.
        return CursorMode.control(
                Ui.guiWidth(), Ui.guiHeight(), itemSidebar.controlRight());
    }

    private static boolean cursorControlPress(double x, double y, int button) {
        if (!cursorControl().contains(x, y)) return false;
        // Any button pressed on the control is claimed, but only the left button toggles the
        // cursor mode.
        cursorButtons.press(button, true); // swallow the matching release too
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            cursorMode.toggle();
            // After a toggle the grab is applied at once.
            cursor(open);
        }
        return true;
    }

    private static boolean multiple() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // The server registered the station request channel; without it only one window can exist
        // and no request is ever sent.
        return connection != null && connection.hasChannel(StationNetwork.Request.TYPE);
    }

    /** True while a screen closed from this mod should remain in an unfocused window. */
    public static boolean retained(Screen screen) {
        // Screens named here must survive a close: the screen in use by a recipe action, and the
        // screens of tracked windows when the channel is available.
        return screen == recipeParent
                || multiple() && WINDOWS.stream().anyMatch(
                window -> window.screen == screen && window.remote);
    }

    @Nullable private static Session window(int id) {
        // Only live windows are searched, so packets for faded windows are not matched here.
        return WINDOWS.stream().filter(window -> window.menu().containerId == id)
                .findFirst().orElse(null);
    }

    public static boolean content(ClientboundContainerSetContentPacket packet) {
        Session window = window(packet.getContainerId());
        // Any packet for a known window forces a repaint, focused or not.
        if (window != null) window.refresh.invalidate();
        // Packets for the focused window, or for no window, return false and are left to normal
        // handling, which updates the player's containerMenu, and that is the focused window's
        // menu.
        if (window == null || window == open) return false;
        // Background windows are updated here so that their panels stay current while unfocused.
        window.menu().initializeContents(packet.getStateId(), packet.getItems(),
                packet.getCarriedItem());
        return true;
    }

    public static boolean slot(ClientboundContainerSetSlotPacket packet) {
        Session window = window(packet.getContainerId());
        if (window != null) window.refresh.invalidate();
        if (window == null || window == open) return false;
        // Indices outside the menu, negatives included, are ignored, but the packet is still
        // consumed.
        if (packet.getSlot() >= 0 && packet.getSlot() < window.menu().slots.size()) {
            window.menu().setItem(packet.getSlot(), packet.getStateId(), packet.getItem());
        }
        return true;
    }

    public static boolean data(ClientboundContainerSetDataPacket packet) {
        Session window = window(packet.getContainerId());
        if (window != null) window.refresh.invalidate();
        if (window == null || window == open) return false;
        // Data ids are passed through unchecked to the menu's setData.
        window.menu().setData(packet.getId(), packet.getValue());
        return true;
    }

    public static boolean serverClose(int id) {
        Session window = window(id);
        // An unknown id is consumed only if it belongs to a tracked window that has already faded.
        if (window == null) return CLOSED_MENUS.contains(id);
        if (!window.remote) {
            // A solitary unmanaged menu closes on the client only, as Minecraft's ordinary path
            // does, but that path never sees the hidden screen, so its window is closed here.
            if (WINDOWS.size() < 2 || !multiple()) {
                // With one window or no channel, the window is closed as a server close, so no
                // close request is sent back.
                closeWindow(window, true);
                return true;
            }
            boolean focused = window == open;
            // The carried stack is dropped client-side, because the server has closed this menu.
            window.menu().setCarried(ItemStack.EMPTY);
            fade(window);
            if (focused) {
                // fade() has run, but at least one window remains because the size was two or
                // more, so the last one takes focus without moving any item.
                Session next = WINDOWS.get(WINDOWS.size() - 1);
                focus(next, false);
                // A FOCUS request for the new window follows two ticks later through onTick, and
                // only if that window is still focused, live and tracked.
                refocus = next;
                refocusAt = clientTick + 2;
            }
            return true;
        }
        // A tracked window closed by the server is cut, so it fades with the longer distorted
        // animation, and is closed without sending a request back.
        window.cut = true;
        showNotice("lost");
        closeWindow(window, true);
        return true;
    }

    private static int send(int action, Session window, BlockPos pos) {
        // A FOCUS request marks the window as awaiting focus until the reply with the same serial
        // arrives.
        if (action == StationNetwork.FOCUS) window.focusPending = true;
        return send(action, window.menu().containerId, pos);
    }

    private static int send(int action, int menu, BlockPos pos) {
        // Every request gets a new serial and a REQUESTS entry; OPEN and FOCUS also record it as
        // their latest, so a newer request takes over the older one's reply handling.
        int serial = ++requestSerial;
        REQUESTS.put(serial, new Pending(action, menu));
        if (action == StationNetwork.OPEN) pendingOpenSerial = serial;
        if (action == StationNetwork.FOCUS) pendingFocusSerial = serial;
        PacketDistributor.sendToServer(
                new StationNetwork.Request(action, menu, pos, serial));
        return serial;
    }

    private static void reply(StationNetwork.Reply report) {
        // Each reply is handled at most once; unknown or repeated serials are ignored.
        Pending pending = REQUESTS.remove(report.serial());
        if (pending == null) return;
        // Only the reply to the latest OPEN ends the wait for a station.
        if (pending.action() == StationNetwork.OPEN
                && report.serial() == pendingOpenSerial) {
            pendingStation = null;
            pendingReset = false;
            pendingOpenSerial = 0;
            // A refusal adds a notice only when the window count has reached StationMenus.LIMIT;
            // any other refusal is silent.
            if (!report.accepted() && WINDOWS.size()
                    >= StationMenus.LIMIT) showNotice("limit", StationMenus.LIMIT);
        }
        // A refused TRACK turns the window into a local one, so closing it later follows the local
        // path.
        if (pending.action() == StationNetwork.TRACK && !report.accepted()) {
            Session window = window(pending.menu());
            if (window != null) window.remote = false;
        }
        // Only the latest FOCUS reply clears the window's wait, whether accepted or not.
        if (pending.action() == StationNetwork.FOCUS
                && report.serial() == pendingFocusSerial) {
            Session window = window(pending.menu());
            if (window != null) window.focusPending = false;
        }
        // A refused focus on the still-focused window fades that window. Focus then goes to the
        // window the reply names, else to the last live window with item transfer, else the menu
        // is closed client-side only.
        if (pending.action() == StationNetwork.FOCUS
                && report.serial() == pendingFocusSerial && !report.accepted()
                && open != null && open.menu().containerId == pending.menu()) {
            // report.menu() names the container the server kept; it may match no live window.
            Session next = window(report.menu());
            Session previous = open;
            previous.menu().setCarried(ItemStack.EMPTY);
            fade(previous);
            if (next != null && WINDOWS.contains(next)) {
                next.focusPending = false;
                focus(next, false);
            } else if (!WINDOWS.isEmpty()) {
                focus(WINDOWS.get(WINDOWS.size() - 1), true);
            } else {
                open = null;
                if (Minecraft.getInstance().player != null)
                    Minecraft.getInstance().player.clientSideCloseContainer();
            }
        }
    }

    /**
     * Hands input, the carried stack and the player's containerMenu from the old focused window to
     * next. Focusing the window that is already focused does nothing.
     */
    private static void focus(Session next, boolean transferItem) {
        var mc = Minecraft.getInstance();
        if (next == open) return;
        Session previous = open;
        if (previous != null) {
            // A shift grab in the old window ends here, and an edit it started is saved first.
            if (previous.shiftGrab != null) {
                if (previous.edit != null) saveWindow(previous);
                previous.edit = null;
                previous.shiftGrab = null;
            }
            // Only a focus that transfers the item carries the held stack across.
            if (transferItem)
                next.menu().setCarried(previous.menu().getCarried());
            // The old menu's carried stack is always cleared, so a stack is never shown held in
            // two menus; without transfer it is simply dropped client-side.
            previous.menu().setCarried(ItemStack.EMPTY);
            previous.view.blur();
            previous.pulled = null;
            previous.heldButton = -1;
            previous.controlButton = -1;
            previous.viewButton = -1;
            StationItems.cancelGesture(previous.screen);
        }
        // A FOCUS request is sent only for a transferring focus on a tracked window while the
        // channel exists; otherwise the server is not told.
        if (transferItem && next.remote && multiple()) {
            // Tell the server which window now has focus.
            send(StationNetwork.FOCUS, next, BlockPos.ZERO);
        }
        open = next;
        next.refresh.invalidate();
        // Switching containerMenu makes normal slot packets and clicks target the newly focused
        // menu.
        if (mc.player != null) mc.player.containerMenu = next.menu();
        // A window tabbed into its native screen is shown with setScreen; a world window instead
        // clears the old window's hidden screen if it was current.
        if (next.own) {
            mc.setScreen(next.screen);
        } else if (previous != null && mc.screen == previous.screen) {
            mc.screen = null;
        }
        // The grab is updated for the new window's free-pointer state.
        cursor(next);
    }

    /**
     * Moves a window from WINDOWS to FADING and stamps the start of its closing animation. The
     * focused field is left unchanged, so callers must choose the next focus themselves.
     */
    private static void fade(Session window) {
        // A running edit is saved so that the placement survives the close.
        if (window.edit != null) {
            saveWindow(window);
            window.edit = null;
        }
        window.shiftGrab = null;
        window.wheel = null;
        window.zooming = false;
        window.view.blur();
        window.closedAt = Util.getMillis();
        window.heldButton = -1;
        WINDOWS.remove(window);
        // With the last window gone, cursor-mode, cursor-button and sidebar state are cleared.
        if (WINDOWS.isEmpty()) {
            cursorMode.clear(); cursorButtons.clear(); itemSidebar.clear();
        }
        // Tracked ids are remembered so that a later server close for them is consumed.
        if (window.remote) CLOSED_MENUS.add(window.menu().containerId);
        // The contains check keeps a window from being added twice when it is faded again.
        if (!FADING.contains(window)) FADING.add(window);
        closing = window;
    }

    /**
     * Closes one window; remote is true when the close started on the server or the client alone.
     * If the focused window closes, the last remaining window takes focus with item transfer, and
     * with none left the container is closed.
     */
    private static void closeWindow(Session window, boolean remote) {
        var mc = Minecraft.getInstance();
        boolean focused = window == open;
        // A close started locally on the focused window goes through the player's normal
        // closeContainer, unless the window is tracked with the channel present, in which case a
        // CLOSE request is sent instead. For example, closing a focused tracked window sends
        // CLOSE, and if no window remains, only the client-side close runs.
        boolean sendRemote = focused && !remote && (!window.remote || !multiple());
        if (!remote && window.remote && multiple())
            send(StationNetwork.CLOSE, window, BlockPos.ZERO);
        // The carried stack is cleared before fading, so it does not stay in the closed menu.
        window.menu().setCarried(ItemStack.EMPTY);
        fade(window);
        if (focused) {
            if (sendRemote && mc.player != null) {
                open = null;
                mc.player.closeContainer();
            }
            if (!WINDOWS.isEmpty()) {
                focus(WINDOWS.get(WINDOWS.size() - 1), true);
            } else {
                open = null;
                // The client-side close is skipped when closeContainer has already run for this
                // window.
                if (!sendRemote && mc.player != null) mc.player.clientSideCloseContainer();
            }
        }
    }

    /**
     * Fades every window and resets the pending and pointer state. With sendRemote set, a CLOSE
     * request is sent for each tracked window. The player's container is not closed here.
     */
    private static void clearWorkspace(boolean sendRemote) {
        cursorMode.clear(); cursorButtons.clear(); itemSidebar.clear();
        // A copy is iterated because fade() removes entries from WINDOWS.
        for (Session window : List.copyOf(WINDOWS)) {
            if (sendRemote && window.remote && multiple())
                send(StationNetwork.CLOSE, window, BlockPos.ZERO);
            fade(window);
        }
        open = null;
        pendingStation = null;
        pendingReset = false;
        suspended = false;
        pointerOwnership.clear();
    }

    /** Restores native station screens after a failure. */
    private static void nativeFallback() {
        // The focused window survives on the server (no CLOSE is sent for it) and is shown as its
        // native screen. Every other tracked window is closed on the server, and all windows fade.
        cursorMode.clear(); cursorButtons.clear(); itemSidebar.clear();
        Session survivor = open;
        for (Session window : List.copyOf(WINDOWS)) {
            if (window != survivor && window.remote && multiple())
                send(StationNetwork.CLOSE, window, BlockPos.ZERO);
            fade(window);
        }
        open = null;
        pendingStation = null;
        pendingReset = false;
        failed = true;
        if (survivor != null) Minecraft.getInstance().setScreen(survivor.screen);
        // The mouse is released so the native screen gets a normal pointer.
        Minecraft.getInstance().mouseHandler.releaseMouse();
    }

    private static WindowLayouts layouts() {
        // Layouts are read once, from a JSON file in the config directory.
        if (windowLayouts == null) {
            Path path = FMLPaths.CONFIGDIR.get().resolve(
                    "tensura_status_menus-station_windows.json");
            try {
                windowLayouts = new WindowLayouts(path);
            } catch (IOException exception) {
                TensuraStatusMenus.LOG.warn(
                        "Station window preferences unreadable", exception);
                // An unreadable file is logged and replaced by an empty store for the same path,
                // so opening windows does not fail.
                windowLayouts = WindowLayouts.empty(path);
            }
        }
        return windowLayouts;
    }

    private static void saveWindow(Session window) {
        // Without an owner there is no key to save under, so nothing is written.
        if (window.owner == null) return;
        try {
            layouts().save(window.owner, window.layoutKey, window.windowLayout);
        } catch (IOException exception) {
            // A failed write is logged and otherwise ignored; the window keeps its layout in
            // memory.
            TensuraStatusMenus.LOG.warn(
                    "Station window position could not be saved", exception);
        }
    }

    /** Free-look is unavailable over any prepared window or an item in hand. */
    public static boolean freeLookAt(double x, double y) {
        // Free-look is refused in every case the condition lists, including while an item is
        // carried.
        var window = open;
        var mc = Minecraft.getInstance();
        if (window == null || window.own || window.cut
                || mc.screen != null && window.screen != mc.screen || !enabled()
                || !window.cursor || window.edit != null || !mc.isWindowActive()
                || mc.getOverlay() != null || window.view.typing()
                || itemSidebar.typing() || itemSidebar.freeCursor()
                || cursorMode.free() || rightAltDown()
                || !window.menu().getCarried().isEmpty()) return false;
        // It is also refused while either mouse button is physically down, checked through GLFW.
        long pointer = mc.getWindow().getWindow();
        if (GLFW.glfwGetMouseButton(pointer, GLFW.GLFW_MOUSE_BUTTON_LEFT) != GLFW.GLFW_RELEASE
                || GLFW.glfwGetMouseButton(pointer, GLFW.GLFW_MOUSE_BUTTON_RIGHT) != GLFW.GLFW_RELEASE) return false;
        // x and y arrive in window pixels and are scaled to GUI units; for example, with a
        // 1920-pixel window and a 480-unit GUI, x 960 becomes 240.
        x = x * Ui.guiWidth() / Math.max(1, mc.getWindow().getScreenWidth());
        y = y * Ui.guiHeight() / Math.max(1, mc.getWindow().getScreenHeight());
        return aimed(x, y) == null && hotbarAt(x, y) < 0;
    }

    /**
     * Holds all state for one window: the hidden screen and its view, the placement in the world,
     * the gestures in progress, and the timing for animation and messages. Instances live in
     * WINDOWS, then FADING, and are only touched on the client thread by the handlers above.
     */
    private static final class Session {
        final AbstractContainerScreen<?> screen;
        /**
         * UUID of the player present when the window was created, used as the key for saving and
         * loading its layout.
         */
        @Nullable UUID owner;
        WindowLayout windowLayout = WindowLayout.DEFAULT;
        String layoutKey;
        /**
         * Collision volume this window occupied after the last placement; other windows avoid it.
         */
        @Nullable PanelCollision.Body body;
        /**
         * True when no free space was found; the window is then neither drawn in the world nor
         * targetable.
         */
        boolean blocked;
        /**
         * Makes the next updateWindow place the panel afresh and snap its pose instead of easing
         * towards it.
         */
        boolean resetHome;
        /**
         * Asks updateWindow to save the layout once the next placement has settled.
         */
        boolean savePlacement;
        boolean zooming;
        /**
         * Placement at opening time before the layout offsets are applied: centre, horizontal
         * facing normal, its horizontal right vector, and base width.
         */
        Vector3d baseCentre;
        Vector3d baseNormal;
        Vector3d baseRight;
        double baseWidth;
        /**
         * Used only for windows with a custom inventory: the preferred main width, the opening
         * distance, and the page width that the current fit was made for.
         */
        double preferredMainWidth;
        double openingDepth;
        int fittedPageWidth;
        @Nullable ResourceLocation coverage;
        final StationView view;
        final StationEffects.ResultFlash resultFlash = new StationEffects.ResultFlash();
        final StationWindowChrome chrome = new StationWindowChrome();
        final StationItems items = new StationItems();
        final DirectSlotGestures directGestures = new DirectSlotGestures();
        final HoloPanel.Place place = new HoloPanel.Place();
        final HoloPanel.Canvas canvas = new HoloPanel.Canvas();
        final CanvasRefresh refresh = new CanvasRefresh();
        /**
         * Level at creation time; outOfRange cuts the window once the client moves to another
         * level.
         */
        final ClientLevel level = Minecraft.getInstance().level;
        /**
         * clientTick value at which cells and options were last rebuilt; frame() rebuilds them
         * when it differs.
         */
        long cellsTick = Long.MIN_VALUE;
        /**
         * Placed 3D panel, and its last projection onto the screen, which is null until the first
         * world render.
         */
        @Nullable WorldPanel world;
        @Nullable WorldPanel.Frame worldFrame;
        final PanelPose pose = new PanelPose();
        /**
         * nanoTime of the last pose update, or 0 before the first, so that the first update has
         * zero elapsed time.
         */
        long poseAt;
        boolean canvasReady;
        float worldSeconds;
        /**
         * Move or resize drag in progress, an armed shift grab, and a wheel zoom drag, in that
         * order.
         */
        @Nullable WorldPanelDrag edit;
        @Nullable ShiftGrab shiftGrab;
        @Nullable WorldPanelDrag wheel;
        /**
         * Asks finishEdit to end the edit on the next update even if the button still reads as
         * held.
         */
        boolean editRelease;
        StationWindowChrome.Part chromeHot = StationWindowChrome.Part.NONE;

        final List<StationView.Cell> cells = new ArrayList<>();
        final List<StationView.Option> options = new ArrayList<>();
        /**
         * Drives the opening animation and the first-opening ring in light().
         */
        final long openedAt = Util.getMillis();
        /**
         * Anchor block; null for windows with no station block, which then skip range checks and
         * rings.
         */
        @Nullable BlockPos pos;
        @Nullable Vec3 node;
        /**
         * GUI scale relative to a 1280 by 720 layout, set by layout().
         */
        float unit = 1;
        float anchorX;
        float distance;
        /**
         * Link strength from 0 to 1 as distance grows from 3.5 to 8 blocks; below 0.4, head()
         * shows the weak-signal text.
         */
        float signal = 1;
        /**
         * True after Tab: the native screen is shown and the world panel is neither drawn nor
         * given input.
         */
        boolean own;
        /**
         * Tracked by the server, so the window can stay open while another window has focus.
         */
        boolean remote;
        /**
         * Set while a FOCUS request for this window awaits its reply; slot clicks and keys are
         * held back meanwhile.
         */
        boolean focusPending;
        double editStartScale;
        /**
         * Mouse buttons owned by the view, by a control, or by an item press; -1 means none.
         */
        int viewButton = -1;
        /**
         * False when the game window has lost focus without an override; hover, presses and drags
         * are then ignored.
         */
        boolean cursor = true;
        boolean freePointer;
        /**
         * Set when the window goes out of range or is lost on the server; it then closes with the
         * longer distorted fade.
         */
        boolean cut;
        /**
         * Lean turn already applied to the player, and the time of the last lean step.
         */
        float leanYaw;
        float leanPitch;
        long leanAt;
        /**
         * Player rotation at opening; renderWorld tilts the panel by the yaw turned since then.
         */
        final float openedYaw;
        final float openedPitch;

        /**
         * Slot that the current press picked an item up from, with the button used.
         */
        @Nullable Slot pulled;
        int pulledButton;
        int controlButton = -1;
        int heldButton = -1;
        /**
         * Pointer position saved or set around each grab and release in cursor().
         */
        double keepX;
        double keepY;
        long closedAt;

        /**
         * Start of the current notice line's reveal, and the key that restarts it when the message
         * changes.
         */
        long sayAt;
        /**
         * Time of the last completion message, shown for four seconds.
         */
        long doneAt;
        /**
         * Copy of a result stack taken by a press, with its time, so frame() can announce the
         * completion once the result slot empties within 600 ms.
         */
        long takingAt;
        String sayKey = "";
        @Nullable Component done;
        ItemStack taking = ItemStack.EMPTY;

        @Nullable StationView.Cell hoverCell;
        int hoverOption = -1;
        int hoverHotbar = -1;
        @Nullable StatusMenuKind preference;

        /**
         * A direct view binds its gesture helper to the screen here; the layout key starts as the
         * view's own key and may be swapped for a per-block key by onOpening.
         */
        Session(AbstractContainerScreen<?> screen, StationView view) {
            this.screen = screen;
            this.view = view;
            if (view.direct()) directGestures.bind(screen);
            layoutKey = view.layoutKey(screen.getMenu());
            coverage = view.art;
            LocalPlayer player = Minecraft.getInstance().player;
            this.openedYaw = player == null ? 0 : player.getYRot();
            this.openedPitch = player == null ? 0 : player.getXRot();
            owner = player == null ? null : player.getUUID();
            // Layout is loaded under the generic key first, so windows without an anchor still
            // remember their placement.
            if (owner != null) windowLayout = layouts().get(owner, layoutKey);
        }

        AbstractContainerMenu menu() {
            return screen.getMenu();
        }

        int pageWidth() {
            // While a press, drag or zoom is active, the width fitted at the last re-fit is kept,
            // so the page does not change size under the pointer.
            if (fittedPageWidth > 0
                    && (shiftGrab != null || edit != null || wheel != null
                    || zooming || heldButton >= 0 || viewButton >= 0)) {
                return fittedPageWidth;
            }
            // Otherwise the width is HoloPanel.W plus the view's extra right extent rounded up;
            // for example, an extent of 12.3 adds 13.
            return HoloPanel.W
                    + (int) Math.ceil(Math.max(0, view.extraRightExtent()));
        }
    }

    private static void onRecipeOpening(ScreenEvent.Opening event) {
        Screen next = event.getNewScreen();
        // Only the screen that a recipe action left behind is handled, and only once.
        if (recipeReturn == null || event.isCanceled() || next != recipeReturn) return;
        recipeReturn = null;
        // If a live window still owns that screen, the opening goes ahead unchanged.
        for (Session window : WINDOWS) {
            if (window.screen == next) return;
        }
        // Otherwise the reopening is replaced by no screen, keeping the world window in front.
        event.setNewScreen(null);
        suspended = false;
    }

    private static void onOpening(ScreenEvent.Opening event) {
        // Opening a container screen clears any closed mark on its id, so a reused id is not
        // treated as already closed.
        if (!event.isCanceled() && event.getNewScreen() instanceof AbstractContainerScreen<?> menu) {
            CLOSED_MENUS.remove(menu.getMenu().containerId);
        }
        // Any foreign Screen, including the pause menu and a programmatic
        // chat/settings detour, is application focus.
        if (!event.isCanceled() && open != null && !open.own && enabled()) {
            Screen next = event.getNewScreen();
            if (next == null) {
                suspended = false;
            } else if (!(next instanceof AbstractContainerScreen<?>)) {
                suspended = true;
                cursorMode.cancelHold();
                cursorButtons.clear(); itemSidebar.suspend(); open.view.blur();
                if (open.edit != null) {
                    saveWindow(open);
                    open.edit = null;
                }
                open.controlButton = -1; open.heldButton = -1; open.pulled = null;
                pointerOwnership.clear();
                StationItems.cancelGesture(open.screen);
            }
        }

        // Only container screens are claimed, and only while the link is enabled.
        if (event.isCanceled() || !enabled()
                || !(event.getNewScreen() instanceof AbstractContainerScreen<?> menu)) return;
        StationView view = null;
        for (var kind : KINDS) {
            view = kind.apply(menu);
            if (view != null) break;
        }
        // A container that no factory claims clears every window and becomes the player's
        // containerMenu, so its native screen opens normally.
        if (view == null) {
            nativeOpenHint = null;
            if (open != null) {
                clearWorkspace(true);
                var player = Minecraft.getInstance().player;
                if (player != null) player.containerMenu = menu.getMenu();
            }
            return;
        }

        // The click hint is used at most once, whatever the outcome.
        var mc = Minecraft.getInstance();
        var interaction = nativeOpenHint;
        nativeOpenHint = null;
        // The anchor source is, in order, an awaited station, then the last right-clicked block in
        // the same level within 40 ticks; for example, a click at tick 100 counts for a screen at
        // tick 140 but not at 141.
        BlockPos openedFrom = pendingStation != null ? pendingStation
                : interaction != null && interaction.level() == mc.level
                && clientTick - interaction.tick() <= 40 ? interaction.pos() : null;
        // The block state comes from the anchor if the view anchors to it, else from the crosshair
        // block if the view anchors to that, else it is null.
        var state = openedFrom != null && mc.level != null && view.anchors(mc.level.getBlockState(openedFrom))
                ? mc.level.getBlockState(openedFrom)
                : mc.level != null && mc.hitResult instanceof BlockHitResult target
                && target.getType() == HitResult.Type.BLOCK && view.anchors(mc.level.getBlockState(target.getBlockPos()))
                ? mc.level.getBlockState(target.getBlockPos()) : null;
        StatusMenuKind kind = StationMenuPolicy.kind(view, state);
        // A kind the policy refuses closes the view, clears every window, and leaves the menu to
        // its native screen.
        if (!StationMenuPolicy.allowed(kind)) {
            view.close();
            clearWorkspace(true);
            var player = mc.player;
            if (player != null) player.containerMenu = menu.getMenu();
            return;
        }
        // A non-retainable kind does not live beside other windows, so they are cleared first.
        if (kind != null && !kind.retainable() && open != null) {
            clearWorkspace(true);
        }

        // A screen that already has a window just becomes focused again, with no new session.
        Session existing = WINDOWS.stream().filter(window -> window.screen == menu).findFirst().orElse(null);
        if (existing != null) {
            open = existing;
            return;
        }
        // At the limit, the new screen is cancelled and its container closed on the server; focus
        // then returns to the current window, and a FOCUS request goes out if that window is
        // tracked.
        if (WINDOWS.size() >= StationMenus.LIMIT) {
            showNotice("limit", StationMenus.LIMIT);
            event.setCanceled(true);
            // Refuse the extra menu and return the server to the focused window.
            if (mc.player != null && mc.getConnection() != null) {
                mc.getConnection().send(new ServerboundContainerClosePacket(
                        menu.getMenu().containerId));
                if (open != null) {
                    mc.player.containerMenu = open.menu();
                    if (open.remote && multiple()) {
                        send(StationNetwork.FOCUS, open, BlockPos.ZERO);
                    }
                }
            }
            // The awaited opening is over, even though it was refused.
            pendingStation = null;
            pendingReset = false;
            return;
        }
        // Without the channel only one window may exist; with it, a focused local window is faded
        // and replaced, while tracked windows stay.
        if (open != null && !multiple()) {
            clearWorkspace(false);
        } else if (open != null && !open.remote && WINDOWS.contains(open)) {
            // A local window is replaced by the new one.
            open.menu().setCarried(ItemStack.EMPTY);
            fade(open); open = null;
        }
        refocus = null;
        Session window = new Session(menu, view);
        window.preference = kind;
        // An anchored opening puts the window at the station's anchor block, taken from
        // StationMenus, with its node at the block centre.
        if (openedFrom != null && mc.level != null && view.anchors(mc.level.getBlockState(openedFrom))) {
            // A right-click opening owns its release.
            if (mouseHeld(GLFW.GLFW_MOUSE_BUTTON_RIGHT)) window.controlButton = GLFW.GLFW_MOUSE_BUTTON_RIGHT;
            // If the right button that opened the station is still held, it is claimed, so its
            // release is swallowed.
            window.pos = StationMenus.anchor(mc.level, openedFrom);
            window.node = Vec3.atCenterOf(window.pos);
            // The awaited station's reset request moves to the window, and the wait ends.
            window.resetHome = pendingReset;
            pendingStation = null;
            pendingReset = false;
        } else if (mc.level != null && mc.hitResult instanceof BlockHitResult target
                && target.getType() == HitResult.Type.BLOCK
                && view.anchors(mc.level.getBlockState(target.getBlockPos()))) {
            // Without an anchor source, the crosshair block is used when the view anchors to it,
            // with the node at the exact hit point.
            window.pos = StationMenus.anchor(mc.level, target.getBlockPos());
            window.node = target.getLocation();
        }
        // An unanchored new window does not join others; the existing windows are cleared.
        if (window.pos == null && open != null) {
            clearWorkspace(true);
        }
        // The per-block key combines the view key, the dimension, the world folder or server
        // address (or "local") and the block coordinates, so each station keeps its own placement;
        // the generic layout is the fallback.
        if (window.pos != null && mc.level != null) {
            window.layoutKey = WindowLayouts.blockKey(view.layoutKey(menu.getMenu()),
                    mc.level.dimension().location().toString(),
                    mc.getSingleplayerServer() != null
                            ? mc.getSingleplayerServer()
                            .getWorldPath(LevelResource.ROOT).toAbsolutePath()
                            .normalize().toString()
                            : mc.getCurrentServer() != null
                            ? mc.getCurrentServer().ip : "local", window.pos.getX(),
                    window.pos.getY(), window.pos.getZ());
            if (window.owner != null) {
                window.windowLayout = layouts().get(
                        window.owner, window.layoutKey, window.windowLayout);
            }
        }
        // A shift-opened station starts from the default layout, and that default is saved at
        // once.
        if (window.resetHome) {
            window.windowLayout = WindowLayout.DEFAULT;
            saveWindow(window);
        }
        // The panel is placed before the window joins WINDOWS and becomes focused.
        window.world = worldPanel(window);
        open = window;
        // The new container id is cleared from the closed set so that later server closes for it
        // are handled as live.
        CLOSED_MENUS.remove(window.menu().containerId);
        WINDOWS.add(window);
        // Tracking needs an anchor, the channel, and a retainable or unknown kind; only tracked
        // windows get a TRACK request.
        window.remote = window.pos != null && multiple()
                && (kind == null || kind.retainable());
        if (window.remote)
            send(StationNetwork.TRACK, window, window.pos);
    }

    private static void onClosing(ScreenEvent.Closing event) {
        // Only screens owned by a live window are handled.
        Session window = WINDOWS.stream().filter(item -> item.screen == event.getScreen())
                .findFirst().orElse(null);
        if (window == null) return;
        // While a foreign screen suspends the windows, the close is ignored.
        if (suspended) return;
        // Closing an unfocused tracked window under a tracked focused one keeps the window and
        // only resets its gestures.
        if (window != open && open != null && open.remote && window.remote && multiple()) {
            // Retained remote windows close quietly.
            window.view.blur();
            window.controlButton = -1;
            window.heldButton = -1;
            window.pulled = null;
            StationItems.cancelGesture(window.screen);
            return;
        }
        // Any other close of a window's screen clears every window and releases the mouse.
        clearWorkspace(true);
        Minecraft.getInstance().mouseHandler.releaseMouse();
    }

    private static void onTick(ClientTickEvent.Pre event) {
        var mc = Minecraft.getInstance();
        clientTick++;
        // A delayed refocus is sent at most once, then forgotten.
        if (refocus != null && clientTick >= refocusAt) {
            if (refocus == open && WINDOWS.contains(refocus)
                    && refocus.remote && multiple()) {
                send(StationNetwork.FOCUS, refocus, BlockPos.ZERO);
            }
            refocus = null;
        }
        // With no player or level, every window's view and canvas is closed and all shared state
        // is reset. failed is kept.
        if (mc.player == null || mc.level == null) {
            cursorMode.clear(); cursorButtons.clear(); itemSidebar.clear();
            recipeParent = null;
            recipeReturn = null;
            refocus = null;
            for (Session window : WINDOWS) {
                window.view.close();
                window.canvas.close();
            }
            for (Session window : FADING) {
                window.view.close();
                window.canvas.close();
            }
            WINDOWS.clear(); FADING.clear(); RENDER_ORDER.clear();
            CLOSED_MENUS.clear(); REQUESTS.clear();
            open = null; closing = null; pendingStation = null;
            nativeOpenHint = null; pendingReset = false;
            pendingFocusSerial = 0; pendingOpenSerial = 0;
            worldProjection = null; noticeText = null; suspended = false;
            pointerOwnership.clear();
            return;
        }
        // A local open (no request outstanding) whose use brought no menu within the click's
        // 40 ticks is no longer pending, so later presses and uses are not swallowed.
        if (pendingStation != null && pendingOpenSerial == 0 && (nativeOpenHint == null
                || clientTick - nativeOpenHint.tick() > 40)) {
            // The wait ends once no request is outstanding and the click hint is missing or more
            // than 40 ticks old.
            pendingStation = null;
            pendingReset = false;
        }
        // Policy is checked only when no foreign screen is current.
        if (mc.screen == null || open != null && mc.screen == open.screen) {
            // Close windows whose menu kind is no longer allowed.
            for (Session window : List.copyOf(WINDOWS)) {
                // Unfocused windows are checked before the focused one, so that when the focused
                // one closes, focus passes only to a window that is still allowed.
                if (window != open && (!InterfaceClientConfig.enabled()
                        || !StationMenuPolicy.allowed(window.preference))) {
                    closeWindow(window, false);
                }
            }
            if (open != null && (!InterfaceClientConfig.enabled()
                    || !StationMenuPolicy.allowed(open.preference))) {
                closeWindow(open, false);
            }
        }
        long now = Util.getMillis();
        // A copy is iterated because finished fades are removed from FADING inside the loop.
        for (Session window : List.copyOf(FADING)) {
            // A fade is over after 500 ms (700 ms when cut), or at once when the link is disabled
            // or motion is reduced.
            boolean settled = !enabled() || Motion.reduced()
                    || now - window.closedAt > (window.cut ? 700 : 500);
            if (!settled) continue;
            // With nothing focused, the last lean is undone in one step.
            if (open == null) lean(window, true, true);
            window.view.close();
            window.canvas.close();
            FADING.remove(window);
            if (closing == window) closing = null;
        }

        var survivor = open;
        for (Session window : List.copyOf(WINDOWS)) {
            if (window.pos != null) {
                // Distance is measured from the eye to the block centre; the signal is 1 up to 3.5
                // blocks, 0.5 at 5.75, and 0 at 8.
                window.distance = (float) Math.sqrt(mc.player.getEyePosition()
                        .distanceToSqr(Vec3.atCenterOf(window.pos)));
                window.signal = Motion.clamp01((RANGE - window.distance) / 4.5f);
            }
            // Windows outside the range are marked cut here and closed below.
            if (outOfRange(window)) window.cut = true;
        }
        // Cut windows other than the focused one close first, so that when the focused one closes,
        // focus goes to a window that is still in range.
        for (Session window : List.copyOf(WINDOWS)) {
            if (window != survivor && window.cut) {
                showNotice("lost");
                closeWindow(window, false);
            }
        }
        if (survivor != null && WINDOWS.contains(survivor) && survivor.cut) {
            showNotice("lost");
            closeWindow(survivor, false);
        }

        // The rest of the tick handles only the focused window.
        Session window = open;
        if (window == null) return;
        // A foreign screen clears every window unless it suspends them.
        if (mc.screen != null && mc.screen != window.screen) {
            if (suspended) return;
            clearWorkspace(true);
            return;
        }
        // A focused window that is still cut, for example one left as the only window, is closed
        // here.
        if (window.cut) { closeWindow(window, false); return; }
        if (window.own) return;
        // Keep the hidden screen sized to the GUI.
        if (window.screen.width != Ui.guiWidth() || window.screen.height != Ui.guiHeight()) {
            // The hidden screen is resized by hand, because the game only resizes its current
            // screen.
            window.screen.resize(mc, Ui.guiWidth(), Ui.guiHeight());
        }
        // View ticks pause while the player is dead or removed.
        if (mc.player.isAlive() && !mc.player.isRemoved()) window.view.tick();
    }

    private static boolean held(KeyMapping key) {
        var code = key.getKey();
        // Only keyboard bindings with a positive key code count; a binding on a mouse button never
        // reads as held here.
        return code.getType() == InputConstants.Type.KEYSYM && code.getValue() > 0
                && InputConstants.isKeyDown(Minecraft.getInstance().getWindow().getWindow(),
                        code.getValue());
    }

    private static boolean outOfRange(Session window) {
        var mc = Minecraft.getInstance();
        // A window from another level is always out of range.
        return window.pos != null && mc.player != null
                && (window.level != mc.level || !mc.player.isAlive()
                || mc.player.getEyePosition().distanceToSqr(
                Vec3.atCenterOf(window.pos)) >= RANGE * RANGE);
    }

    private static void showNotice(String key, Object... args) {
        // The key gets the mod's station prefix, and the arguments fill the translation.
        noticeText = Component.translatable("tensura_status_menus.station." + key, args);
        noticeAt = Util.getMillis();
    }

    private static boolean atLimit() {
        // Below the limit nothing is shown; at the limit, the notice is shown and true tells the
        // caller to stop.
        if (WINDOWS.size() < StationMenus.LIMIT) return false;
        showNotice("limit", StationMenus.LIMIT);
        return true;
    }

    private static void onInput(MovementInputUpdateEvent event) {
        var window = open;
        var mc = Minecraft.getInstance();
        var player = mc.player;
        // Only the player's own movement update is touched, and only for a focused world window
        // that is not hidden behind a foreign screen.
        if (window == null || window.own || window.cut || player == null
                || event.getEntity() != player
                || mc.screen != null && mc.screen != window.screen
                || !enabled()) return;
        var options = mc.options;
        Input input = event.getInput();
        // Text receives characters; Minecraft's movement fields must not.
        if (window.view.typing() || itemSidebar.typing()) {
            // While text has focus, every movement and jump field is zeroed, so typed letters do
            // not move the player.
            input.shiftKeyDown = false;
            input.jumping = false;
            input.right = false;
            input.left = false;
            input.down = false;
            input.up = false;
            input.leftImpulse = 0;
            input.forwardImpulse = 0;
            return;
        }
        // During world input the normal movement stands; only crouching is cancelled while the
        // pointer is over a window.
        if (mc.screen == null) {
            // Shift over a window is a window gesture, not a crouch.
            if (aimed(mouseX(), mouseY()) != null) input.shiftKeyDown = false;
            return;
        }
        // With the station screen current, movement is rebuilt here from the physical key state of
        // each binding.
        input.up = held(options.keyUp);
        input.down = held(options.keyDown);
        input.left = held(options.keyLeft);
        input.right = held(options.keyRight);
        input.jumping = held(options.keyJump);
        input.shiftKeyDown = held(options.keyShift) && aimed(mouseX(), mouseY()) == null;
        // Opposite keys cancel out; for example, holding forward and back gives an impulse of 0.
        input.forwardImpulse = input.up == input.down ? 0 : input.up ? 1 : -1;
        input.leftImpulse = input.left == input.right ? 0 : input.left ? 1 : -1;
        // Slow movement scales both impulses by the sneaking attribute clamped to 0..1; for
        // example, at 0.3 full forward becomes 0.3.
        if (player.isMovingSlowly()) {
            float sneaking = Mth.clamp(
                    (float) player.getAttributeValue(Attributes.SNEAKING_SPEED), 0, 1);
            input.forwardImpulse *= sneaking;
            input.leftImpulse *= sneaking;
        }
        // Sprint starts only with the sprint key held and a forward impulse of at least 0.8, when
        // not crouching, sprinting, using an item, gliding or blind, and with food above 6 or
        // flight allowed.
        if (held(options.keySprint) && input.forwardImpulse >= 0.8F
                && !input.shiftKeyDown && !player.isSprinting()
                && !player.isUsingItem() && !player.isFallFlying()
                && !player.hasEffect(MobEffects.BLINDNESS)
                && (player.getFoodData().getFoodLevel() > 6
                || player.getAbilities().mayfly)) player.setSprinting(true);
    }

    /**
     * Computes the base placement once at opening: an anchored window stands between its block and
     * the eye facing the eye, and an unanchored one floats ahead of the eye. The layout offsets
     * are applied later by placedWindow.
     */
    private static WorldPanel worldPanel(Session window) {
        var mc = Minecraft.getInstance();
        Vec3 eye = mc.player == null ? mc.gameRenderer.getMainCamera().getPosition()
                : mc.player.getEyePosition();
        Vec3 centre;
        Vec3 normal;
        double width;
        if (window.pos != null) {
            Vec3 anchor = Vec3.atCenterOf(window.pos);
            Vec3 horizontal = new Vec3(eye.x - anchor.x, 0, eye.z - anchor.z);
            // When the eye is straight above the block, the zero-length heading is replaced with
            // +z so that normalize has a direction.
            if (horizontal.lengthSqr() < 1.0e-4) horizontal = new Vec3(0, 0, 1);
            normal = horizontal.normalize();
            // Width grows with eye distance; for example, 4.65 blocks gives (4.65 - 0.65) * 0.5 =
            // 2.0, clamped to between 0.8 and 2.4.
            width = Mth.clamp((eye.distanceTo(anchor) - 0.65) * 0.5, 0.8, 2.4);
            // The panel stands 0.6 of the horizontal distance out from the block, clamped to
            // between 0.7 and 1.2; at 3 blocks, 1.8 clamps to 1.2.
            double stand = Mth.clamp(horizontal.length() * 0.6, 0.7, 1.2);
            Vec3 standPoint = anchor.add(normal.scale(stand));
            double height = width * 1060.0 / 1000.0;
            // The bottom edge sits 0.45 above the block's base; with width 2.0, the height is 2.12
            // and the centre is 1.51 above the base.
            centre = new Vec3(standPoint.x, window.pos.getY() + 0.45 + height / 2, standPoint.z);
        } else {
            Vec3 look = mc.player == null ? new Vec3(0, 0, 1) : mc.player.getLookAngle();
            width = 1.45;
            // An unanchored panel sits 2.4 blocks along the look direction and faces back along
            // it.
            centre = eye.add(look.scale(2.4));
            normal = look.scale(-1);
        }
        if (window.view.customInventory()) {
            // A custom inventory keeps its distance but moves to the height where the look ray
            // reaches that distance; the distance is at least 0.5.
            double depth = Math.max(0.5, eye.distanceTo(centre));
            Vec3 look = mc.player == null ? new Vec3(0, 0, 1) : mc.player.getLookAngle();
            // Keep the opening position at eye height.
            centre = new Vec3(centre.x, eye.y + look.y * depth, centre.z);
            window.preferredMainWidth = width * window.view.openingScale(window.menu());
            window.openingDepth = depth;
            // The fitted page width is recorded before the width is fitted, so updateWindow can
            // tell when it later changes.
            window.fittedPageWidth = window.pageWidth();
            width = storageWidth(window);
        }
        window.baseCentre = new Vector3d(centre.x, centre.y, centre.z);
        window.baseNormal = new Vector3d(normal.x, 0, normal.z).normalize();
        // Right is the normal turned a quarter turn about Y; a normal of (0, 0, 1) gives a right
        // of (1, 0, 0).
        window.baseRight = new Vector3d(window.baseNormal.z, 0, -window.baseNormal.x);
        window.baseWidth = width;
        return placedWindow(window);
    }

    /** Fits the storage window's main width to the view. */
    private static double storageWidth(Session window) {
        var mc = Minecraft.getInstance();
        // The fit uses the current FOV and GUI aspect ratio, so it changes when either one
        // changes.
        return StoragePanelFit.mainWidth(
                window.preferredMainWidth, window.openingDepth,
                mc.options.fov().get().intValue(),
                (double) Ui.guiWidth() / Math.max(1, Ui.guiHeight()),
                window.pageWidth());
    }

    /** The stable base position with this window's own layout applied. */
    private static Vector3d layoutCentre(Session window) {
        WindowLayout layout = window.windowLayout;
        // Offsets are measured along the window's own base right and normal, not along world axes,
        // so a saved layout follows the station's facing.
        Vector3d result = new Vector3d(window.baseCentre)
                .fma(layout.right(), window.baseRight)
                .fma(layout.forward(), window.baseNormal);
        result.y += layout.up();
        return result;
    }

    private static WorldPanel placedWindow(Session window) {
        // Wider pages are shifted right by half their extra width, so the left edge of the base
        // page stays still; for example, with pageScale 1.2 and width 2.4, the shift is 2.4 * 0.2
        // / 2.4 = 0.2.
        double pageScale = window.pageWidth() / 1000.0;
        double width = window.baseWidth * window.windowLayout.scale() * pageScale;
        Vector3d centre = layoutCentre(window).fma(
                width * (pageScale - 1) / (2 * pageScale), window.baseRight);
        // During an edit the drag's own normal is used, so the panel faces the way the drag placed
        // it.
        return new WorldPanel(centre, window.edit == null
                ? window.baseNormal : window.edit.normal(), width,
                window.pageWidth(), HoloPanel.H, HoloPanel.PAD);
    }

    private static void resetWindow(Session window) {
        // Every gesture and edit on the window is dropped before the layout goes back to default.
        window.view.blur(); StationItems.cancelGesture(window.screen); window.pulled = null;
        window.heldButton = -1; window.controlButton = -1;
        window.edit = null; window.editRelease = false; window.shiftGrab = null;
        window.zooming = false; window.wheel = null;
        // resetHome makes the next update place the panel afresh, and savePlacement saves where
        // collision actually put it.
        window.windowLayout = WindowLayout.DEFAULT; window.resetHome = true;
        window.savePlacement = true;
        window.world = worldPanel(window);
        // Forget the remembered offset immediately.
        saveWindow(window);
    }

    /**
     * Only windows that sit in the world and are placed count as obstacles: those not tabbed, cut
     * or blocked, and with a body.
     */
    private static List<PanelCollision.Body> occupiedWindows(Session subject) {
        var result = new ArrayList<PanelCollision.Body>();
        for (var other : WINDOWS)
            if (other != subject && !other.own && !other.cut && !other.blocked
                    && other.body != null) result.add(other.body);
        return result;
    }

    /**
     * Runs once per world frame for each window. It advances any shift grab, edit or wheel drag,
     * turns the panel to face the player, eases the pose, and resolves collisions with other
     * windows before storing the placed panel. The layout is then recomputed from the placed body,
     * so what gets saved matches what is shown.
     */
    private static void updateWindow(Session window, Matrix4f projection,
                                     Vector3d camera, Vector3d playerCamera) {
        long now = System.nanoTime();
        // Elapsed time is in seconds from nanoTime and is 0 on the first update.
        double elapsed = window.poseAt == 0 ? 0 : (now - window.poseAt) / 1.0e9;
        window.poseAt = now;
        if (window.shiftGrab != null) {
            var mc = Minecraft.getInstance();
            // A grab stays alive only for the focused world window with world input and window
            // focus; otherwise its intent stops and any edit ends on release.
            boolean alive = window == open && !window.own && !window.cut
                    && !suspended && worldInput() && (mc.isWindowActive() || ignoreFocus);
            if (!alive) {
                window.shiftGrab.intent().stop();
                window.editRelease = true;
            } else if (window.edit == null && Screen.hasShiftDown() && mouseHeld(GLFW.GLFW_MOUSE_BUTTON_LEFT)
                    && window.shiftGrab.intent().update(projection, camera, Ui.guiWidth(),
                    Ui.guiHeight(), mouseX(), mouseY())) {
                // Once the intent reports a drag while Shift and left are held, the grab's move
                // drag becomes the active edit.
                window.edit = window.shiftGrab.placement();
                window.view.blur();
            }
            // Letting go of left before any drag began drops the grab and its button claim.
            if (!mouseHeld(GLFW.GLFW_MOUSE_BUTTON_LEFT) && window.edit == null) {
                window.shiftGrab = null;
                window.controlButton = -1;
            }
        }
        // The panel is fitted again only when the page width changed while nothing is being
        // dragged, zoomed or pressed.
        if (window.view.customInventory()
                && window.fittedPageWidth != window.pageWidth()
                && window.edit == null && window.wheel == null
                && !window.zooming && window.heldButton < 0
                && window.viewButton < 0) {
            window.baseWidth = storageWidth(window);
            window.fittedPageWidth = window.pageWidth();
            window.refresh.invalidate();
        }
        Vector3d centre;
        if (window.edit != null) {
            // The edit turns the pointer position into a new layout each frame.
            window.windowLayout = window.edit.update(projection, camera, playerCamera,
                    Ui.guiWidth(), Ui.guiHeight(), mouseX(), mouseY());
            // Compensate the widened page's offset while resizing.
            if (window.edit.resizing()
                    && window.pageWidth() != HoloPanel.W) {
                // While resizing a widened page, the right offset is reduced by the growth of the
                // page shift; for example, baseWidth 2, pageScale 1.2 and a scale change of 0.5
                // give 2 * 0.2 * 0.5 / 2 = 0.1.
                double deltaWidth = window.baseWidth
                        * (window.pageWidth() / 1000.0 - 1)
                        * (window.windowLayout.scale()
                        - window.editStartScale) / 2;
                window.windowLayout = new WindowLayout(window.windowLayout.scale(),
                        window.windowLayout.right() - deltaWidth,
                        window.windowLayout.up(), window.windowLayout.forward());
            }
        } else if (window.wheel != null) {
            window.windowLayout = window.wheel.update(projection, camera, playerCamera,
                    Ui.guiWidth(), Ui.guiHeight(), mouseX(), mouseY());
        }
        double pageScale = window.pageWidth() / 1000.0;
        double width = window.baseWidth * window.windowLayout.scale() * pageScale;
        centre = layoutCentre(window).fma(
                width * (pageScale - 1) / (2 * pageScale), window.baseRight);
        // The panel turns to face the player's eye, not the render camera.
        Vector3d normal = new Vector3d(playerCamera).sub(centre);
        // Exactly at the panel centre has no useful heading. Keep a stable
        // fallback instead of a NaN heading.
        if (normal.lengthSquared() < 1.0e-8) normal.set(window.baseNormal);
        // Normalizing is safe here because the fallback above replaced a near-zero vector.
        normal.normalize();
        // While idle, the heading sways by up to 0.045 radians, following a sine of 0.8 times the
        // time.
        if (window.edit == null && !window.zooming && !Motion.reduced())
            normal.rotateY(Math.sin(window.worldSeconds * 0.8) * 0.045);
        // The pose snaps instead of easing during edits, zooms and resets, and when motion is
        // reduced.
        window.pose.update(
                centre, normal, elapsed, window.edit != null || window.zooming
                        || window.resetHome || Motion.reduced());
        // The collision body is as tall as width * 1060 / pageWidth; for example, width 2 on a
        // page of 1000 gives 2.12.
        var body = new PanelCollision.Body(
                window.pose.centre(), window.pose.normal(), width,
                width * 1060.0 / window.pageWidth());
        var others = occupiedWindows(window);
        // A first or reset placement searches outward from the player; later frames move the
        // previous body towards the wanted one.
        boolean fresh = window.body == null || window.resetHome;
        boolean moving = window.edit != null || window.zooming;
        PanelCollision.Body placed = fresh
                ? PanelCollision.place(body, playerCamera, PanelCollision.NO_BLOCKS, others)
                : PanelCollision.move(window.body, body, PanelCollision.NO_BLOCKS, others);
        // A blocked move of a resting window keeps its current volume; otherwise
        // search for open space.
        if (placed == null && !fresh && !moving) placed = window.body;
        // If the move still found no room, an open spot is searched for starting from the previous
        // body, or the wanted one if there was none.
        if (placed == null)
            placed = PanelCollision.place(window.body == null ? body : window.body,
                    playerCamera, PanelCollision.NO_BLOCKS, others);
        // A window with no room at all is not projected; its wheel and zoom are dropped and any
        // edit ends.
        window.blocked = placed == null;
        window.resetHome = false;
        if (window.blocked) {
            window.worldFrame = null; window.zooming = false; window.wheel = null;
            finishEdit(window); return;
        }

        window.body = placed;
        // The pose snaps to the resolved body, so collision corrections show at once.
        window.pose.update(placed.centre(), placed.normal(), 0, true);
        window.world = new WorldPanel(placed.centre(), placed.normal(),
                placed.width(), window.pageWidth(), HoloPanel.H, HoloPanel.PAD);
        // After a fresh placement or a drag, the layout is recomputed from where collision
        // actually put the panel: the page shift is removed, then offsets are read along
        // baseRight, world up and baseNormal.
        if (fresh || moving) {
            Vector3d right = new Vector3d(placed.centre()).fma(
                    -placed.width() * (pageScale - 1) / (2 * pageScale),
                    window.baseRight).sub(window.baseCentre);
            window.windowLayout = new WindowLayout(
                    placed.width() / (window.baseWidth * pageScale),
                    right.dot(window.baseRight), right.y,
                    right.dot(window.baseNormal));
        }
        window.zooming = false; window.wheel = null;
        // A pending save is written only once the placement has settled.
        if (window.savePlacement) {
            saveWindow(window);
            window.savePlacement = false;
        }
        finishEdit(window);
    }

    /** Ends an edit once its button or Shift is released. */
    private static void finishEdit(Session window) {
        // Nothing to end when no edit is running.
        if (window.edit == null) return;
        // The edit ends on a flagged release, on the left button no longer being held, or on Shift
        // being let go during a shift grab.
        if (window.editRelease || !mouseHeld(GLFW.GLFW_MOUSE_BUTTON_LEFT)
                || window.shiftGrab != null && !Screen.hasShiftDown()) {
            saveWindow(window);
            window.edit = null;
            window.editRelease = false;
            if (window.shiftGrab != null) window.shiftGrab.intent().stop();
            // While a shift grab still exists, left stays claimed, so its final release is
            // swallowed.
            window.controlButton = window.shiftGrab == null ? -1 : GLFW.GLFW_MOUSE_BUTTON_LEFT;
        }
    }

    private static boolean mouseHeld(int button) {
        // Reads the physical button through GLFW, so it works while the game holds the mouse and
        // no press events arrive.
        return GLFW.glfwGetMouseButton(Minecraft.getInstance().getWindow()
                .getWindow(), button) == GLFW.GLFW_PRESS;
    }

    private static void onWorldRender(RenderLevelStageEvent event) {
        // Panels are drawn once per frame, after the level, and not at all while the focused
        // window is tabbed into its native screen.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL
                || !enabled()) return;
        if (open != null && open.own) return;
        RENDER_ORDER.clear();
        RENDER_ORDER.addAll(WINDOWS);
        RENDER_ORDER.addAll(FADING);
        var camera = event.getCamera().getPosition();
        // The combined matrix is kept for every cursor ray taken until the next frame.
        worldProjection = new Matrix4f(event.getProjectionMatrix())
                .mul(event.getModelViewMatrix());
        cameraEye.set(camera.x, camera.y, camera.z);
        var cursor = ScreenRay.cast(worldProjection, Ui.guiWidth(), Ui.guiHeight(),
                Ui.guiWidth() / 2.0, Ui.guiHeight() / 2.0);
        // Drags start from the eye on the ray through the screen centre, or from the camera when
        // no ray is cast.
        renderedEye.set(cursor == null ? cameraEye : cursor.eye(cameraEye));
        // Sorted by squared distance, farthest first, so nearer panels paint last.
        RENDER_ORDER.sort((left, right) -> Double.compare(
                right.pose.centre().distanceSquared(camera.x, camera.y, camera.z),
                left.pose.centre().distanceSquared(camera.x, camera.y, camera.z)));
        for (Session window : RENDER_ORDER) {
            renderWorld(event, window);
        }
    }

    private static void renderWorld(RenderLevelStageEvent event, Session window) {
        // Windows without a world panel and tabbed windows are not drawn here.
        if (window.world == null || window.own) return;
        try {
            var camera = event.getCamera().getPosition();
            // While the window is being handled, worldSeconds freezes, so the idle sway does not
            // move the panel under the pointer.
            boolean interactive = window.shiftGrab != null || window.edit != null
                    || window.view.typing() || window.pulled != null
                    || !window.menu().getCarried().isEmpty();
            if (!interactive) window.worldSeconds = Motion.seconds();
            var projection = worldProjection;
            var player = Minecraft.getInstance().player;
            Vec3 eye = player == null ? camera
                    : player.getEyePosition(event.getPartialTick().getGameTimeDeltaPartialTick(false));
            var worldCamera = new Vector3d(camera.x, camera.y, camera.z);
            var playerCamera = new Vector3d(eye.x, eye.y, eye.z);
            updateWindow(window, projection, worldCamera, playerCamera);
            if (window.blocked) return;
            // The panel is projected with the render camera, so screen points line up with what is
            // drawn.
            window.worldFrame = window.world.project(
                    projection, worldCamera, Ui.guiWidth(), Ui.guiHeight(), 0, true, true);
            var place = window.place;
            place.projection = window.worldFrame.projection();
            place.width = window.pageWidth();
            // The panel-to-screen transform is sampled at three points along the line at y 530:
            // the centre gives the position, and the two ends give the scale.
            float[] centre = place.toScreen(window.pageWidth() / 2f, 530.0F);
            float[] left = place.toScreen(0, 530.0F);
            float[] right = place.toScreen(window.pageWidth(), 530.0F);
            if (centre != null) { place.x = centre[0]; place.y = centre[1]; }
            if (left != null && right != null) {
                // Scale is the on-screen length of the page divided by the page width, never below
                // 0.08.
                place.scale = Math.max(0.08f, (float) Math.hypot(
                        right[0] - left[0], right[1] - left[1])
                        / window.pageWidth());
            }
            // The in-screen tilt follows the yaw the camera has turned since the window opened.
            place.theta = (float) Math.toRadians(Mth.wrapDegrees(
                    event.getCamera().getYRot() - window.openedYaw));
            // Nothing is drawn or dragged until frame() has painted the canvas once.
            if (!window.canvasReady) return;
            // A view drag continues every frame while its button stays held, even without mouse
            // events.
            if (window == open && worldInput() && window.cursor && window.viewButton >= 0
                    && mouseHeld(window.viewButton) && window.edit == null) {
                float[] cursor = window.place.toPanel(mouseX(), mouseY());
                if (window.view.drag(cursor == null ? -1 : cursor[0],
                        cursor == null ? -1 : cursor[1], window.viewButton, 0, 0)) {
                    window.refresh.invalidate();
                }
            }
            // A held button keeps dragging even without mouse motion events.
            if (window == open && window.cursor
                    && window.heldButton >= 0 && mouseHeld(window.heldButton)
                    && window.edit == null && window.controlButton < 0)
                dragItems(window, window.heldButton, 0, 0);
            // Defaults draw the panel fully shown; the animation below only applies when motion is
            // not reduced.
            float alpha = 1;
            float scaleY = 1;
            float tint = 1;
            float artDistortion = 0;
            if (!Motion.reduced()) {
                if (window.closedAt > 0) {
                    float age = (Util.getMillis() - window.closedAt) / 1000f;
                    // A cut window distorts for its first 0.26 s, collapses from 0.24 s to 0.5 s,
                    // and fades from 0.5 s to 0.68 s.
                    if (window.cut) {
                        alpha = 1 - out((age - 0.5f) / 0.18f);
                        scaleY = Math.max(0.01f, 1 - inOut((age - 0.24f) / 0.26f));
                        if (age < 0.26f) {
                            // Distortion steps through values 1 to 97, one step every 33 ms.
                            artDistortion = 1 + (Util.getMillis() / 33) % 97;
                            tint = 0.8F;
                        }
                    } else {
                        // A normal close collapses over 0.22 s and fades from 0.2 s to 0.34 s.
                        alpha = 1 - out((age - 0.2f) / 0.14f);
                        scaleY = Math.max(0.01f, 1 - inOut(age / 0.22f));
                    }
                } else {
                    float age = (Util.getMillis() - window.openedAt) / 1000f;
                    // Opening stays invisible for 0.3 s, fades in by 0.52 s, and then grows to
                    // full height by 0.82 s.
                    alpha = age < 0.3f ? 0 : out((age - 0.3f) / 0.22f);
                    scaleY = alpha >= 1
                            ? Math.max(0.01f, inOut((age - 0.52f) / 0.3f)) : 0.01f;
                }
            } else if (window.closedAt > 0) {
                // With reduced motion, a closing window is not drawn at all.
                return;
            }
            HoloPanel.drawWorld(window.canvas, window.worldFrame,
                    window.coverage, alpha, scaleY, tint, artDistortion);
        } catch (RuntimeException error) {
            // Any runtime failure here turns the link off and restores the native screen instead
            // of breaking the frame.
            nativeFallback();
            failed = true;
            TensuraStatusMenus.LOG.warn(
                    "World station rendering failed; restoring native menus", error);
        }
    }

    private static void layout(Session window) {
        float width = Ui.guiWidth(), height = Ui.guiHeight();
        // The unit fits a 1280 by 720 layout inside the GUI; for example, a 640 by 360 GUI gives
        // 0.5.
        float unit = Math.min(width / 1280f, height / 720f);
        window.unit = unit;
        var place = window.place;
        place.width = window.pageWidth();
        window.anchorX = 972;
        // Panels with a world panel take their placement from renderWorld; only screen-space
        // windows get the fixed centred placement below.
        if (window.world != null) return;
        place.projection = null;
        place.x = width / 2f;
        place.y = height / 2f - 18 * unit; place.scale = 0.4f * unit;
        place.theta = (float) Math.toRadians(7);
    }

    private static boolean rightAltDown() {
        var mc = Minecraft.getInstance();
        // Right Alt counts only while the game window has focus.
        return mc.isWindowActive() && InputConstants.isKeyDown(
                mc.getWindow().getWindow(), GLFW.GLFW_KEY_RIGHT_ALT);
    }

    private static void cursor(Session window) {
        var mc = Minecraft.getInstance();
        var forced = forceCursor;
        // A right-Alt hold is cancelled whenever the key is up or the window loses focus.
        if (!mc.isWindowActive() || !rightAltDown()) cursorMode.cancelHold();
        // A drag that began with a free pointer keeps it free until it ends, so the pointer is not
        // grabbed in mid-gesture.
        boolean holding = window.freePointer && (window.heldButton >= 0
                || window.controlButton >= 0 || window.edit != null);
        // The pointer is free when forced, or for a world window when the cursor mode, Right Alt,
        // the sidebar or an ongoing gesture asks for it.
        window.freePointer = Boolean.TRUE.equals(forced)
                || !window.own && (cursorMode.free() || rightAltDown()
                || itemSidebar.freeCursor() || holding);
        long pointer = mc.getWindow().getWindow();
        boolean want = !window.freePointer;
        if (mc.isWindowActive() || ignoreFocus) {
            // Setting a 0 cursor restores the default arrow shape on the free pointer.
            if (window.freePointer)
                GLFW.glfwSetCursor(pointer, 0L);
            var mouse = (MouseHandlerAccessor) mc.mouseHandler;
            // Grabbing saves the pointer, centres it, hides it, and ignores the next move, so the
            // view does not jump by the distance from the old position.
            if (want && !mc.mouseHandler.isMouseGrabbed()) {
                // Remember where the pointer was before grabbing it.
                double centreX = mc.getWindow().getScreenWidth() / 2.0D;
                double centreY = mc.getWindow().getScreenHeight() / 2.0D;
                window.keepX = mc.mouseHandler.xpos();
                window.keepY = mc.mouseHandler.ypos();
                mouse.tensuraInterface$setMouseGrabbed(true);
                mouse.tensuraInterface$setXpos(centreX);
                mouse.tensuraInterface$setYpos(centreY);
                InputConstants.grabOrReleaseMouse(pointer,
                        GLFW.GLFW_CURSOR_DISABLED, centreX, centreY);
                mc.mouseHandler.setIgnoreFirstMove();
            } else if (!want && mc.mouseHandler.isMouseGrabbed()) {
                // Releasing puts the pointer at the window centre and records that as its kept
                // position.
                window.keepX = mc.getWindow().getScreenWidth() / 2.0D;
                window.keepY = mc.getWindow().getScreenHeight() / 2.0D;
                mouse.tensuraInterface$setMouseGrabbed(false);
                mouse.tensuraInterface$setXpos(window.keepX);
                mouse.tensuraInterface$setYpos(window.keepY);
                InputConstants.grabOrReleaseMouse(pointer,
                        GLFW.GLFW_CURSOR_NORMAL, window.keepX, window.keepY);
            }
        }
        // Without window focus the cursor is unusable unless focus is ignored or forceCursor is
        // set.
        window.cursor = mc.isWindowActive() || ignoreFocus || forced != null;
    }

    /**
     * With a free pointer, turns the player a little towards it and turns faster near the screen
     * edges. freeze aims back at zero lean, and snap applies the whole change in one step instead
     * of easing.
     */
    private static void lean(Session window, boolean freeze, boolean snap) {
        var mc = Minecraft.getInstance();
        long now = Util.getMillis();
        // dt is in seconds since the previous call and is 0 on the first.
        float dt = window.leanAt == 0 ? 0 : (now - window.leanAt) / 1000f;
        window.leanAt = now;
        if (mc.player == null) return;
        float wantedYaw = 0;
        float wantedPitch = 0;
        float edgeYaw = 0;
        float edgePitch = 0;
        if (!freeze) {
            // Leaning is skipped whenever the pointer is grabbed, unusable, busy with an item or
            // gesture, or over a window.
            if (!window.freePointer || !window.cursor || !mc.isWindowActive()
                    && !ignoreFocus || window.edit != null || window.pulled != null
                    || !window.menu().getCarried().isEmpty()
                    || window.view.typing() || itemSidebar.freeCursor()
                    || cursorMode.free() || rightAltDown()
                    || aimed(mouseX(), mouseY()) != null) return;
            if (!Motion.reduced()) {
                wantedYaw = LinkFeel.lean(mc.mouseHandler.xpos(),
                        mc.getWindow().getScreenWidth(), 3);
                wantedPitch = LinkFeel.lean(mc.mouseHandler.ypos(),
                        mc.getWindow().getScreenHeight(), 1.75f);
            }
            long pointer = mc.getWindow().getWindow();
            boolean aimingAtLink = aimed(mouseX(), mouseY()) != null;
            // Edge turning needs the pointer off every window and off the hotbar, with both
            // buttons up.
            if (!aimingAtLink && hotbarAt(mouseX(), mouseY()) < 0
                    && GLFW.glfwGetMouseButton(pointer, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_RELEASE
                    && GLFW.glfwGetMouseButton(pointer, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_RELEASE) {
                edgeYaw = LinkFeel.edgeTurn(mc.mouseHandler.xpos(),
                        mc.getWindow().getScreenWidth(), 36, dt);
                edgePitch = LinkFeel.edgeTurn(mc.mouseHandler.ypos(),
                        mc.getWindow().getScreenHeight(), 24, dt);
            }
        }
        float dyaw = snap ? wantedYaw - window.leanYaw
                : LinkFeel.step(window.leanYaw, wantedYaw, dt);
        float dpitch = snap ? wantedPitch - window.leanPitch
                : LinkFeel.step(window.leanPitch, wantedPitch, dt);
        // Changes under 0.0001 degrees are skipped to avoid turning by rounding noise; a 0.3
        // degree lean is passed to turn as 2.0.
        if (Math.abs(dyaw + edgeYaw) < 1.0e-4f && Math.abs(dpitch + edgePitch) < 1.0e-4f) return;
        window.leanYaw += dyaw;
        window.leanPitch += dpitch;
        // Entity.turn scales its input by 0.15; undo that to turn by degrees.
        mc.player.turn((dyaw + edgeYaw) / 0.15D, (dpitch + edgePitch) / 0.15D);
    }

    /**
     * With a grabbed pointer on a world window, the pointer is taken to be the screen centre,
     * where the crosshair is.
     */
    private static double mouseX() {
        if (open != null && !open.own && !open.freePointer)
            return Ui.guiWidth() / 2.0D;
        var mc = Minecraft.getInstance();
        // Otherwise the raw pointer is scaled to GUI units; for example, 960 of 1920 pixels on a
        // 480-unit GUI is 240.
        return mc.mouseHandler.xpos() * mc.getWindow().getGuiScaledWidth()
                / Math.max(1, mc.getWindow().getScreenWidth());
    }

    private static double mouseY() {
        if (open != null && !open.own && !open.freePointer)
            return Ui.guiHeight() / 2.0D;
        var mc = Minecraft.getInstance();
        return mc.mouseHandler.ypos() * mc.getWindow().getGuiScaledHeight()
                / Math.max(1, mc.getWindow().getScreenHeight());
    }

    /**
     * Maps a GUI point to a hotbar index from 0 to 8, or -1 when outside the bar.
     */
    private static int hotbarAt(double x, double y) {
        // A customized HUD supplies its own hotbar geometry.
        if (StationHudBridge.enabled()) return StationHudBridge.hotbarAt(x, y);
        // The bar is 180 units wide and 20 tall, centred at the bottom; with a 320-unit GUI, left
        // is 70, so x 115 gives (115 - 70) / 20 = slot 2.
        float left = Ui.guiWidth() / 2f - 90;
        float top = Ui.guiHeight() - 21;
        if (y < top || y > top + 20 || x < left || x >= left + 180) return -1;
        return (int) ((x - left) / 20);
    }

    @Nullable private static Slot hotbarSlot(Session window, int slot) {
        // Inventory slot indices are not contiguous in a menu, so find the real slot.
        for (Slot candidate : window.menu().slots) {
            // The first inventory-backed slot whose container index matches is used.
            if (candidate.container instanceof Inventory
                    && candidate.getContainerSlot() == slot) return candidate;
        }
        return null;
    }

    /**
     * Recomputes which cell, option, hotbar slot or chrome part lies under a point, tells the
     * hidden screen which slot is hovered, and repaints only when something changed.
     */
    private static void hover(Session window, double x, double y, boolean targeted) {
        Slot before = window.hoverCell == null ? null : window.hoverCell.slot();
        int beforeOption = window.hoverOption;
        int beforeHotbar = window.hoverHotbar;
        var beforeChrome = window.chromeHot;
        window.hoverCell = null;
        window.hoverOption = -1;
        window.hoverHotbar = -1;
        window.chromeHot = StationWindowChrome.Part.NONE;
        Slot hoveredSlot = null;
        // Hover is cleared when the window is not targeted or the cursor is unusable.
        if (targeted && window.cursor) {
            float[] point = window.place.toPanel(x, y);
            if (point != null && visible(window, point)) {
                window.chromeHot = StationWindowChrome.hit(point[0], point[1]);
                // Options are checked first, and a hit option stops cells from being hovered;
                // among overlapping cells, the last match wins.
                for (var option : window.options)
                    if (option.holds(point[0], point[1])) window.hoverOption = option.index();
                for (var cell : window.cells) {
                    if (window.hoverOption < 0 && cell.holds(point[0], point[1])) {
                        window.hoverCell = cell; hoveredSlot = cell.slot();
                    }
                }
            }
            // The hotbar is hovered only when no cell or option is under the point.
            if (window.hoverCell == null && window.hoverOption < 0) {
                window.hoverHotbar = hotbarAt(x, y);
                hoveredSlot = window.hoverHotbar < 0 ? null
                        : hotbarSlot(window, window.hoverHotbar);
            }
        }
        ((StationScreenAccessor) window.screen).tensuraInterface$setHoveredSlot(hoveredSlot);
        if (before != (window.hoverCell == null ? null : window.hoverCell.slot())
                || beforeOption != window.hoverOption || beforeHotbar != window.hoverHotbar
                || beforeChrome != window.chromeHot) window.refresh.invalidate();
    }

    private static boolean onPage(Session window, double x, double y) {
        // A blocked window has no page surface.
        if (window.blocked) return false;
        float[] point = window.place.toPanel(x, y);
        return point != null && surface(window, point)
                && visible(window, point);
    }

    /** Every place where holographic interaction owns the physical cursor. */
    private static boolean surface(Session window, float[] point) {
        // The surface is, in order, any extra view area, any chrome part, the whole page rectangle
        // for the SYSTEM theme, or else the shape of the joined glass body.
        if (window.view.extraSurface(point[0], point[1])) return true;
        if (StationWindowChrome.hit(point[0], point[1])
                != StationWindowChrome.Part.NONE) return true;
        if (window.view.theme() == StationTheme.SYSTEM) {
            return point[0] >= 0 && point[0] <= window.pageWidth()
                    && point[1] >= 0 && point[1] <= HoloPanel.H;
        }
        return StationGlass.contains(
                point[0], point[1], window.view.joinedBody());
    }

    @Nullable private static Session aimed(double x, double y) {
        // Nothing is aimed at through the sidebar or the cursor control.
        if (itemSidebar.blocks(x, y)) return null;
        if (cursorControl().contains(x, y)) return null;
        var camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        var eye = new Vector3d(camera.x, camera.y, camera.z);
        double best = Double.POSITIVE_INFINITY;
        Session result = null;
        // Among painted, projected windows whose surface holds the point, the one PanelTarget
        // places nearest to the camera wins.
        for (Session window : WINDOWS) {
            if (!window.canvasReady || window.worldFrame == null
                    || !onPage(window, x, y)) continue;
            double distance = PanelTarget.distance(window.worldFrame, eye, x, y);
            if (distance < best) {
                best = distance;
                result = window;
            }
        }
        return result;
    }

    @Nullable private static BlockHitResult cursorBlock() {
        var mc = Minecraft.getInstance();
        // No ray can be cast before the first world render.
        if (mc.level == null || mc.player == null || worldProjection == null) return null;
        var ray = ScreenRay.cast(worldProjection, Ui.guiWidth(),
                Ui.guiHeight(), mouseX(), mouseY());
        if (ray == null) return null;
        var eye = ray.eye(cameraEye);
        // The ray reaches as far as the player's block interaction range, hits block outlines and
        // ignores fluids.
        var end = new Vector3d(eye).fma(
                mc.player.blockInteractionRange(), ray.direction());
        BlockHitResult hit = mc.level.clip(new ClipContext(
                new Vec3(eye.x, eye.y, eye.z), new Vec3(end.x, end.y, end.z),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.player));
        return hit.getType() == HitResult.Type.BLOCK ? hit : null;
    }

    private static void onUseStation(InputEvent.InteractionKeyMappingTriggered event) {
        var mc = Minecraft.getInstance();
        // Handles only main-hand uses on a station block, with no screen open, the link enabled
        // and the channel present.
        if (event.isCanceled() || !event.isUseItem() || event.getHand() != InteractionHand.MAIN_HAND
                || mc.screen != null || !enabled() || !multiple() || mc.player == null
                || mc.level == null || !(mc.hitResult instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK
                || !StationMenus.station(mc.level.getBlockState(hit.getBlockPos()))) return;
        // While an opening is awaited, every further use on a station is swallowed without a
        // swing.
        if (pendingStation != null) {
            event.setCanceled(true);
            event.setSwingHand(false);
            return;
        }
        // Stations that are not retained are left to the normal use path.
        if (!StationMenuPolicy.retained(mc.level.getBlockState(hit.getBlockPos()))) return;
        boolean shift = Screen.hasShiftDown();
        // Shift opens a station as a window even without a retained one.
        boolean tracking = shift
                || open != null && open.remote && WINDOWS.contains(open);
        // Without Shift and without a focused tracked window, the use goes ahead normally.
        if (!tracking) return;
        event.setCanceled(true);
        event.setSwingHand(false);

        // A station that already has a window is focused with item transfer instead of being
        // opened twice, and Shift also resets its placement.
        for (Session window : WINDOWS) {
            if (window.pos != null && StationMenus.sameStation(
                    mc.level, hit.getBlockPos(), window.pos)) {
                if (shift) resetWindow(window);
                focus(window, true);
                return;
            }
        }
        if (atLimit()) return;
        pendingStation = hit.getBlockPos();
        pendingReset = shift;
        // The OPEN request names the player's current containerMenu id and the clicked block.
        send(StationNetwork.OPEN, mc.player.containerMenu.containerId, pendingStation);
    }

    private static boolean openAimedStation(Session current, int button, boolean resetRequested) {
        var mc = Minecraft.getInstance();
        // Only the right button opens stations from the pointer, using the block under the cursor
        // ray.
        var hit = button == GLFW.GLFW_MOUSE_BUTTON_RIGHT ? cursorBlock() : null;
        if (hit == null || mc.level == null || mc.player == null
                || !StationMenus.station(mc.level.getBlockState(hit.getBlockPos()))) return false;
        // A press during an awaited opening is consumed without doing anything.
        if (pendingStation != null) return true;
        if (!StationMenuPolicy.retained(mc.level.getBlockState(hit.getBlockPos()))) {
            // Stations that are not retained open through the ordinary use-block path.
            pendingStation = hit.getBlockPos();
            // pendingStation is set only for the length of the use call and cleared right after.
            pendingReset = false;
            if (mc.gameMode != null) {
                mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
            }
            pendingStation = null;
            return true;
        }
        // A station that already has a window is focused and claims the press's button.
        for (Session window : WINDOWS) {
            if (window.pos != null && StationMenus.sameStation(
                    mc.level, hit.getBlockPos(), window.pos)) {
                if (resetRequested) resetWindow(window);
                focus(window, true);
                window.controlButton = button;
                return true;
            }
        }
        // At the limit, a tracked window consumes the press without opening anything.
        if (current.remote && multiple() && atLimit()) return true;
        // The pressing button is claimed, so its release is swallowed.
        current.controlButton = button;
        // With a tracked focused window, the server is asked to open the station; otherwise the
        // normal use path is taken and the wait for the station stays set.
        if (current.remote && multiple()) {
            pendingStation = hit.getBlockPos();
            pendingReset = resetRequested;
            send(StationNetwork.OPEN, current, pendingStation);
        } else if (mc.gameMode != null) {
            // Without a remote window, open through the ordinary use-block path.
            pendingStation = hit.getBlockPos();
            pendingReset = resetRequested;
            mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
        }
        return true;
    }

    private static boolean visible(Session window, float[] point) {
        if (window.blocked) return false;
        // Before the first projection every point counts as visible; after it, only points inside
        // the page rectangle.
        return window.worldFrame == null
                || point[0] >= 0 && point[0] <= window.pageWidth()
                && point[1] >= 0 && point[1] <= HoloPanel.H;
    }

    /**
     * Turns a panel point into hidden-screen coordinates: the centre of the hovered slot (16-unit
     * slots, so +8), a point just inside the GUI's corner when on the page, or far outside
     * otherwise. For example, guiLeft 100 with slot x 26 gives 134.
     */
    private static double[] own(Session window, double x, double y) {
        Slot target = window.hoverCell != null ? window.hoverCell.slot()
                : window.hoverHotbar >= 0 ? hotbarSlot(window, window.hoverHotbar) : null;
        if (target != null) return new double[]{
                window.screen.getGuiLeft() + target.x + 8,
                window.screen.getGuiTop() + target.y + 8};
        return onPage(window, x, y) ? new double[]{
                window.screen.getGuiLeft() + 1.5, window.screen.getGuiTop() + 1.5}
                : new double[]{-1000, -1000};
    }

    @Nullable private static Session mine(ScreenEvent event) {
        var window = open;
        // Events count only for the focused world window's hidden screen.
        return window == null || window.own || event.getScreen() != window.screen ? null : window;
    }

    private static void onMoveKey(ScreenEvent.KeyPressed.Pre event) {
        var window = mine(event);
        if (window == null || window.view.typing() || itemSidebar.typing()
                || event.isCanceled() || !enabled()) return;
        var options = Minecraft.getInstance().options;
        for (var key : new KeyMapping[]{options.keyUp, options.keyDown, options.keyLeft,
                options.keyRight, options.keyJump, options.keySprint}) {
            var code = key.getKey();
            // Only keyboard bindings are matched, and the first match cancels the key.
            if (code.getType() == InputConstants.Type.KEYSYM
                    && code.getValue() == event.getKeyCode()) {
                event.setCanceled(true);
                return;
            }
        }
    }

    private static void onKey(ScreenEvent.KeyPressed.Pre event) {
        var window = open;
        if (window != null) {
            // Every key repaints the focused window and forces a cell rebuild, even when the key
            // goes elsewhere.
            window.refresh.invalidate();
            window.cellsTick = Long.MIN_VALUE;
        }
        if (window == null || event.isCanceled() || event.getScreen() != window.screen || !enabled()) return;
        // The sidebar gets the key first unless the view is typing.
        if (!window.own && !window.view.typing()
                && itemSidebar.key(event.getKeyCode(), event.getScanCode(),
                GLFW.GLFW_PRESS, event.getModifiers(), mouseX(), mouseY())) {
            event.setCanceled(true);
            return;
        }
        if (!window.own) hover(window, mouseX(), mouseY(), aimed(mouseX(), mouseY()) == window);
        // A direct view awaiting server focus swallows keys other than Escape, Tab and the
        // inventory key.
        if (!window.own && window.view.direct() && window.focusPending && !window.view.typing()
                && event.getKeyCode() != GLFW.GLFW_KEY_ESCAPE && event.getKeyCode() != GLFW.GLFW_KEY_TAB
                && !Minecraft.getInstance().options.keyInventory.matches(
                event.getKeyCode(), event.getScanCode())) {
            event.setCanceled(true);
            return;
        }
        // A typing view always gets the key; otherwise the view gets it once focus is confirmed.
        if (!window.own && (window.view.typing() || !window.focusPending)
                && window.view.key(event.getKeyCode(), event.getScanCode(), event.getModifiers())) {
            event.setCanceled(true);
            return;
        }
        // Escape or the inventory key closes the window instead of the native screen.
        if (!window.own && (event.getKeyCode() == GLFW.GLFW_KEY_ESCAPE
                || Minecraft.getInstance().options.keyInventory.matches(event.getKeyCode(), event.getScanCode()))) {
            closeWindow(window, false);
            event.setCanceled(true);
            return;
        }
        if (!window.own && !window.view.typing()) {
            var options = Minecraft.getInstance().options;
            // Slot keys aimed at a different window focus that window with item transfer and go to
            // its screen.
            boolean direct = options.keyDrop.matches(event.getKeyCode(), event.getScanCode())
                    || options.keyPickItem.matches(event.getKeyCode(), event.getScanCode())
                    || options.keySwapOffhand.matches(event.getKeyCode(), event.getScanCode());
            for (var key : options.keyHotbarSlots) {
                direct |= key.matches(event.getKeyCode(), event.getScanCode());
            }
            var routed = direct ? aimed(mouseX(), mouseY()) : null;
            if (routed != null && routed != window) {
                focus(routed, true);
                hover(routed, mouseX(), mouseY(), true);
                routed.screen.keyPressed(event.getKeyCode(), event.getScanCode(), event.getModifiers());
                event.setCanceled(true);
                return;
            }
        }
        // Keys other than Tab are left to the hidden screen.
        if (event.getKeyCode() != GLFW.GLFW_KEY_TAB) return;

        // Tab toggles the window between the world and its native screen.
        itemSidebar.suspend(); window.view.blur();
        // An edit in progress is saved and the panel placed from its layout before the mode
        // switches.
        if (window.edit != null) { saveWindow(window); window.edit = null; window.world = placedWindow(window); }
        window.shiftGrab = null; window.wheel = null;
        window.zooming = false;
        window.heldButton = -1;
        window.controlButton = -1;
        window.editRelease = false;
        // Tab toggles the window between its world panel and its native screen.
        window.own = !window.own;
        event.setCanceled(true);
        var mc = Minecraft.getInstance();
        // Switching to native shows the screen; switching back hides it again through screenReady
        // and grabs the pointer.
        if (window.own && mc.screen == null) {
            mc.setScreen(window.screen);
        } else if (!window.own) {
            screenReady(mc.screen); cursor(window);
        }
        // The native screen needs a free pointer, so the grab is released at the window centre.
        if (window.own && mc.mouseHandler.isMouseGrabbed()) {
            double centreX = mc.getWindow().getScreenWidth() / 2.0D;
            double centreY = mc.getWindow().getScreenHeight() / 2.0D;
            var mouse = (MouseHandlerAccessor) mc.mouseHandler;
            mouse.tensuraInterface$setMouseGrabbed(false);
            mouse.tensuraInterface$setXpos(centreX);
            mouse.tensuraInterface$setYpos(centreY);
            InputConstants.grabOrReleaseMouse(mc.getWindow().getWindow(),
                    GLFW.GLFW_CURSOR_NORMAL, centreX, centreY);
        }
    }

    private static void onCharacter(ScreenEvent.CharacterTyped.Pre event) {
        var window = mine(event);
        // Every typed character repaints the window and forces a cell rebuild.
        if (window != null) {
            window.refresh.invalidate();
            window.cellsTick = Long.MIN_VALUE;
        }
        if (window == null || event.isCanceled() || !enabled()) return;
        // The sidebar takes characters unless the view is typing.
        if (!window.view.typing()
                && itemSidebar.character(event.getCodePoint(), event.getModifiers())) {
            event.setCanceled(true);
            return;
        }
        // Anything the sidebar declines goes to the view and is consumed either way.
        window.view.character(event.getCodePoint(), event.getModifiers());
        event.setCanceled(true);
    }

    private static void onPress(ScreenEvent.MouseButtonPressed.Pre event) {
        var window = mine(event);
        // Every press repaints the window and forces a cell rebuild.
        if (window != null) {
            window.refresh.invalidate();
            window.cellsTick = Long.MIN_VALUE;
        }
        if (window == null || event.isCanceled()) return;
        event.setCanceled(true);
        // A replayed shift click uses its original press point instead of the live pointer.
        double x = replayShiftClick == null ? mouseX() : replayShiftClick.x();
        double y = replayShiftClick == null ? mouseY() : replayShiftClick.y();
        cursorMode.gesture();
        if (cursorControlPress(x, y, event.getButton())) return;
        if (itemSidebar.press(x, y, event.getButton())) {
            window.view.blur();
            return;
        }
        // Presses are ignored while the cursor is unusable, an edit is running, or a station
        // opening is awaited.
        if (!window.cursor || window.edit != null || pendingStation != null) return;
        var target = aimed(x, y);
        // Off every window, or with Shift, a press may open the station under the cursor.
        if ((target == null || Screen.hasShiftDown())
                && openAimedStation(window, event.getButton(),
                Screen.hasShiftDown())) return;
        // A press on another window focuses it with item transfer and goes on there.
        if (target != null && target != window) { focus(target, true); window = target; }
        hover(window, x, y, true);
        var point = window.place.toPanel(x, y);
        // Points outside the page rectangle are treated as off the panel.
        if (point != null && !visible(window, point)) point = null;
        // Shift with left on a panel, with no item, text or press active, arms a grab that may
        // turn into a move drag, or be replayed as a quick move on release.
        if (replayShiftClick == null && point != null
                && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT
                && Screen.hasShiftDown() && window.worldFrame != null
                && window.menu().getCarried().isEmpty()
                && !window.view.typing()
                && window.heldButton < 0 && window.viewButton < 0) {
            window.shiftGrab = new ShiftGrab(new WorldPanelDrag(window.worldFrame,
                    window.baseRight, window.baseNormal, window.windowLayout,
                    x, y, false, renderedEye),
                    new ShiftDragGesture(window.worldFrame, x, y),
                    under(window), x, y);
            window.editStartScale = window.windowLayout.scale();
            window.controlButton = GLFW.GLFW_MOUSE_BUTTON_LEFT;
            window.editRelease = false; window.wheel = null; window.zooming = false;
            return;
        }
        // A left press on chrome either closes the window or starts a move or resize drag,
        // depending on the part.
        if (point != null && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT
                && window.chromeHot != StationWindowChrome.Part.NONE) {
            window.controlButton = event.getButton();
            if (window.chromeHot == StationWindowChrome.Part.CLOSE)
                closeWindow(window, false);
            else if (window.worldFrame != null) {
                window.view.blur();
                window.editStartScale = window.windowLayout.scale();
                window.edit = new WorldPanelDrag(window.worldFrame,
                        window.baseRight, window.baseNormal, window.windowLayout,
                        x, y, window.chromeHot == StationWindowChrome.Part.SIZE,
                        renderedEye);
                window.wheel = null;
                window.zooming = false;
                window.editRelease = false;
            }
            return;
        }
        boolean wasTyping = window.view.typing();
        // A read-only press on the view takes priority over the focus wait and over slot handling.
        if (window.view.readOnlyPress(point == null ? -1 : point[0],
                point == null ? -1 : point[1], event.getButton())) {
            // When a press starts typing, all key bindings are released so that held movement keys
            // stop.
            if (!wasTyping && window.view.typing()) KeyMapping.releaseAll();
            window.controlButton = event.getButton();
            window.viewButton = event.getButton();
            return;
        }
        // A direct window waiting for server focus takes no slot clicks yet.
        if (point != null && window.view.direct() && window.focusPending) {
            // A direct window awaiting server focus claims the button but does nothing else.
            window.controlButton = event.getButton();
            return;
        }
        if (window.view.press(point == null ? -1 : point[0], point == null ? -1 : point[1],
                event.getButton())) {
            if (!wasTyping && window.view.typing()) KeyMapping.releaseAll();
            window.controlButton = event.getButton();
            window.viewButton = event.getButton();
            return;
        }
        // Modifiers form a bitmask with Shift as 1, Ctrl as 2 and Alt as 4; for example, Shift
        // with Alt gives 5.
        int selectedModifiers = (Screen.hasShiftDown() ? 1 : 0)
                | (Screen.hasControlDown() ? 2 : 0)
                | (Screen.hasAltDown() ? 4 : 0);
        if (point != null && !window.focusPending && !window.view.typing()
                && window.view.mouseButton(
                event.getButton(), selectedModifiers)) {
            window.controlButton = event.getButton();
            return;
        }
        // A press on an option claims the button, but only the left button picks it.
        if (window.hoverOption >= 0) {
            window.controlButton = event.getButton();
            if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                window.view.pick(window.menu(), window.hoverOption);
            }
            return;
        }
        Slot slot = under(window);
        // In a replay, the quick move is sent to the slot the grab began on, but only when focus
        // is confirmed and the menu is still the player's containerMenu.
        if (replayShiftClick != null && replayShiftClick.slot() != null) {
            // A shift click that never became a drag is replayed as one quick
            // move from the slot it began on.
            if (!window.focusPending
                    && Minecraft.getInstance().player != null
                    && Minecraft.getInstance().player.containerMenu
                    == window.menu()) ((StationScreenAccessor) window.screen)
                    .tensuraStatusMenus$slotClicked(replayShiftClick.slot(),
                            replayShiftClick.slot().index, 0, ClickType.QUICK_MOVE);
            window.controlButton = GLFW.GLFW_MOUSE_BUTTON_LEFT;
            return;
        }
        // Checking the carried stack before and after the click lets pulled record only a press
        // that picked an item up.
        boolean before = window.menu().getCarried().isEmpty();
        if (window.view.direct()) {
            window.directGestures.press(
                    window.menu(), slot, event.getButton(), !onPage(window, x, y));
        } else {
            // Taking an item from the result slot is recorded, so frame() can announce it.
            if (window.hoverCell != null && window.hoverCell.slot() == window.view.result(window.menu())
                    && window.hoverCell.slot().hasItem()) {
                window.taking = window.hoverCell.slot().getItem().copy();
                window.takingAt = Util.getMillis();
            }
            // Non-direct views click the hidden screen at mapped coordinates.
            double[] mapped = own(window, x, y);
            window.screen.mouseClicked(mapped[0], mapped[1], event.getButton());
        }
        // The pressing button is stored, so later drags and the release are tied to it.
        window.pulled = before && slot != null && !window.menu().getCarried().isEmpty() ? slot : null;
        window.pulledButton = event.getButton();
        window.heldButton = event.getButton();
    }

    @Nullable private static Slot under(Session window) {
        return window.hoverCell != null ? window.hoverCell.slot()
                : window.hoverHotbar >= 0 ? hotbarSlot(window, window.hoverHotbar) : null;
    }

    private static void onRelease(ScreenEvent.MouseButtonReleased.Pre event) {
        var window = mine(event);
        if (window != null) {
            window.refresh.invalidate();
            window.cellsTick = Long.MIN_VALUE;
        }
        if (window == null || event.isCanceled()) return;
        event.setCanceled(true);
        double x = mouseX();
        double y = mouseY();

        // A shift grab's left release decides between a drag that already happened and a click to
        // replay.
        if (window.shiftGrab != null) {
            if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;
            var grab = window.shiftGrab;
            window.shiftGrab = null;
            window.controlButton = -1;
            // A drag that begins only at release still becomes an edit if Shift is held.
            if (worldProjection != null && !grab.intent().stopped()
                    && grab.intent().update(worldProjection, cameraEye, Ui.guiWidth(),
                    Ui.guiHeight(), x, y) && window.edit == null && Screen.hasShiftDown()) {
                window.edit = grab.placement();
                window.view.blur();
            }
            // Once the grab moved, stopped or became an edit, the edit ends on the next update.
            if (grab.intent().started() || grab.intent().stopped()
                    || window.edit != null) {
                window.editRelease = true;
            } else if (window.cursor && !suspended && !window.own
                    && window.menu().getCarried().isEmpty()) {
                // A grab that never moved is replayed as a press at its start point, followed by a
                // release at the current point.
                replayShiftClick = grab;
                try {
                    onPress(new ScreenEvent.MouseButtonPressed.Pre(window.screen,
                            grab.x(), grab.y(), GLFW.GLFW_MOUSE_BUTTON_LEFT));
                } finally { replayShiftClick = null; }
                onRelease(new ScreenEvent.MouseButtonReleased.Pre(
                        window.screen, x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT));
            }
            return;
        }

        if (window.viewButton == event.getButton())
            window.viewButton = -1;
        // The view gets the release before any other handler.
        var point = window.place.toPanel(x, y);
        if (window.view.release(point == null ? -1 : point[0],
                point == null ? -1 : point[1], event.getButton())) {
            // A release the view takes ends every gesture on the window.
            window.controlButton = -1; window.heldButton = -1; window.pulled = null;
            window.directGestures.cancel();
            return;
        }
        if (cursorButtons.release(event.getButton())) return;
        if (itemSidebar.release(event.getButton())) return;
        // Releasing over the sidebar or the cursor control cancels any item gesture instead of
        // dropping the item there.
        if (itemSidebar.blocks(x, y) || cursorControl().contains(x, y)) {
            window.heldButton = -1;
            window.pulled = null;
            StationItems.cancelGesture(window.screen);
            window.directGestures.cancel();
            return;
        }
        // The initiating screen, not current aim, decides where the release is delivered.
        if (event.getButton() == window.heldButton) window.heldButton = -1;

        // During an edit the left release ends it on the next update; other releases are ignored.
        if (window.edit != null) {
            if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT) window.editRelease = true;
            return;
        }
        // Releases of a claimed control button are swallowed.
        if (event.getButton() == window.controlButton) { window.controlButton = -1; return; }
        if (event.getButton() == window.pulledButton && window.pulled != null) window.pulled = null;
        if (!window.cursor) return;
        // Off every window, the hotbar still takes the release, as it took the press.
        var aimed = aimed(x, y);
        // Off every window, the hotbar is hovered so that it takes the release, as it took the
        // press.
        hover(window, x, y, aimed == window || aimed == null && hotbarAt(x, y) >= 0);
        // Non-direct views release on the hidden screen at mapped coordinates.
        if (!window.view.direct()) {
            double[] mapped = own(window, x, y);
            window.screen.mouseReleased(mapped[0], mapped[1], event.getButton());
            return;
        }
        // Direct views finish the gesture on the slot under the pointer, flagged when the release
        // falls off the page.
        window.directGestures.release(window.menu(), under(window), event.getButton(),
                !onPage(window, x, y));
    }

    private static void onDrag(ScreenEvent.MouseDragged.Pre event) {
        var window = mine(event);
        if (window != null) window.refresh.invalidate();
        if (window == null || event.isCanceled()) return;
        event.setCanceled(true);
        // Drags are handled only with a free pointer and no edit.
        if (window.edit != null || !window.freePointer) return;
        float[] point = window.place.toPanel(mouseX(), mouseY());
        // View drags are handled here only with the station screen current; during world input
        // renderWorld drives them each frame.
        if (!worldInput() && window.view.drag(point == null ? -1 : point[0],
                point == null ? -1 : point[1], event.getMouseButton(),
                event.getDragX(), event.getDragY())) return;
        // A drag with a claimed button does nothing.
        if (event.getMouseButton() == window.controlButton) return;
        if (!window.cursor) return;
        dragItems(window, event.getMouseButton(),
                event.getDragX(), event.getDragY());
    }

    /** One drag step for the item held by a button. */
    private static void dragItems(Session window, int button,
                                  double fromX, double fromY) {
        // The position is read again each step rather than taken from the event, so per-frame
        // calls with zero deltas still track the pointer.
        double x = mouseX();
        double y = mouseY();
        float[] point = window.place.toPanel(x, y);
        // The view may take the drag before any slot handling.
        if (window.view.drag(point == null ? -1 : point[0],
                point == null ? -1 : point[1], button, fromX, fromY)) return;
        hover(window, x, y, aimed(x, y) == window);
        if (window.view.direct()) {
            window.directGestures.drag(window.menu(), under(window), button);
        } else {
            double[] mapped = own(window, x, y);
            window.screen.mouseDragged(mapped[0], mapped[1], button,
                    fromX, fromY);
        }
    }

    private static void onScroll(ScreenEvent.MouseScrolled.Pre event) {
        var window = mine(event);
        // Every scroll repaints the window and forces a cell rebuild.
        if (window != null) {
            window.refresh.invalidate();
            window.cellsTick = Long.MIN_VALUE;
        }
        if (window == null || event.isCanceled()) return;
        event.setCanceled(true);
        // The sidebar takes the wheel first when the pointer is over it.
        if (itemSidebar.scroll(mouseX(), mouseY(), event.getScrollDeltaY())) return;
        // During an edit the wheel feeds the drag only while left is still held and no release is
        // pending.
        if (window.edit != null) {
            if (!window.editRelease && window.cursor && mouseHeld(GLFW.GLFW_MOUSE_BUTTON_LEFT))
                window.edit.scroll(event.getScrollDeltaY());
            return;
        }
        if (window.shiftGrab != null) return;
        var target = aimed(mouseX(), mouseY());
        // The wheel acts on the aimed window, which may differ from the focused one.
        if (!window.cursor || target == null || target.worldFrame == null
                || worldProjection == null) return;
        target.refresh.invalidate();
        target.cellsTick = Long.MIN_VALUE;
        float[] point = target.place.toPanel(mouseX(), mouseY());
        // The wheel goes first to pointer scrolling in the view, then to the view's own scroll,
        // and only then zooms the panel.
        if (point != null && target.view.pointerScroll(
                point[0], point[1], event.getScrollDeltaX(),
                event.getScrollDeltaY())) return;
        if (target.view.scroll(target.menu(), event.getScrollDeltaY())) return;
        // A zoom drag is created once and reused for every wheel step until the next update clears
        // it.
        if (target.wheel == null) {
            target.wheel = new WorldPanelDrag(target.worldFrame, target.baseRight,
                    target.baseNormal, target.windowLayout, mouseX(), mouseY(),
                    false, renderedEye);
        }
        target.wheel.scroll(event.getScrollDeltaY());
        target.zooming = true;
        // The zoomed placement is saved once it settles.
        target.savePlacement = true;
    }

    private static void onRender(ScreenEvent.Render.Pre event) {
        var window = mine(event);
        if (window == null || event.isCanceled() || !enabled()) return;
        // The hidden screen's own rendering is replaced.
        event.setCanceled(true);
        try {
            cursor(window);
            lean(window, false, false);
            // Only the aimed window takes hover, but every live window is painted.
            var target = aimed(mouseX(), mouseY());
            // Paint every open window; only the aimed one takes hover.
            for (Session aware : List.copyOf(WINDOWS))
                frame(event.getGuiGraphics(), aware, aware == target);
            // The overlay is drawn for the focused window, with tooltips for the aimed one.
            overlay(event.getGuiGraphics(), open, target);
            itemSidebar.render(event.getGuiGraphics(),
                    (int) mouseX(), (int) mouseY(), event.getPartialTick());
        } catch (RuntimeException error) {
            // A failure turns the link off and restores the native screen.
            nativeFallback();
            failed = true;
            TensuraStatusMenus.LOG.warn("{}: the station link failed"
                    + "; stations keep their own screens until the game restarts",
                    "Tensura: Status Menus", error);
        }
    }

    /**
     * Rebuilds cells once per tick, updates hover and completion messages, draws station rings,
     * and repaints the window's canvas when the refresh policy asks. Screen-space windows are also
     * drawn here.
     */
    private static void frame(GuiGraphics g, Session window, boolean hovered) {
        long now = Util.getMillis();
        layout(window);
        float age = (now - window.openedAt) / 1000f;
        float alpha = 1;
        float scaleY = 1;
        float chromeReveal = 1;
        if (!Motion.reduced()) {
            // Opening: invisible for 0.3 s, fade in by 0.52 s, grow by 0.82 s, and chrome from 0.8
            // s to 1.2 s.
            alpha = age < 0.3f ? 0 : out((age - 0.3f) / 0.22f);
            scaleY = alpha >= 1 ? Math.max(0.01f, inOut((age - 0.52f) / 0.3f)) : 0.01f;
            chromeReveal = Motion.clamp01((age - 0.8f) / 0.4f);
        }
        var menu = window.menu();
        // Cells and options are rebuilt at most once per tick unless cellsTick was reset.
        if (window.cellsTick != clientTick) {
            window.cells.clear();
            window.view.cells(menu, window.cells);
            window.view.pack(menu, window.cells);
            window.options.clear();
            window.view.options(menu, window.options);
            window.cellsTick = clientTick;
        }
        // Hover waits until the chrome is more than 0.6 revealed.
        hover(window, mouseX(), mouseY(), hovered && chromeReveal > 0.6f);
        Slot result = window.view.result(menu);

        Component finished = window.view.announcement(menu);
        if (finished != null) { window.done = finished; window.doneAt = now; }
        // A taken result is announced if the result slot emptied within 600 ms of the press.
        if (!window.taking.isEmpty() && now - window.takingAt < 600
                && (result == null || !result.hasItem())) {
            window.done = window.view.done(window.taking);
            window.doneAt = now;
            window.taking = ItemStack.EMPTY;
        }

        // Rings appear over the first 0.34 s.
        light(g, window, Motion.reduced() ? 1 : Motion.clamp01(age / 0.34f), age);
        boolean visible = projectedVisible(window);
        boolean interactionHot = window == open && (window.heldButton >= 0
                || window.pulled != null || window.edit != null
                || window.zooming || window.view.typing());
        long frameTime = System.nanoTime();
        // Repaints are throttled by visibility, focus, hover and active interaction, and the
        // refresh time is recorded only after painting.
        if (!window.refresh.shouldRefresh(
                frameTime, window == open || hovered, visible, interactionHot)) return;
        HoloPanel.begin(g, window.place, window.canvas,
                window.pageWidth(), HoloPanel.H);
        try {
            final float chrome = chromeReveal;
            SpriteBatch.run(g, () -> {
                // SYSTEM windows draw the view's art; others draw the themed surface and record
                // its coverage for the world draw.
                if (window.view.theme() == StationTheme.SYSTEM) {
                    HoloPanel.art(g, window.view.art);
                } else {
                    StationSurface.frame(
                            new StationView.Painter(g, window.view.theme()),
                            window.view);
                    window.coverage = StationSurface.coverage(
                            window.view.joinedBody(),
                            window.pageWidth());
                }
                if (chrome > 0) page(g, window, chrome, now);
            });
        } finally {
            // The canvas is ended even if painting threw.
            HoloPanel.end(g);
        }
        // From now on the window can be drawn in the world and aimed at.
        window.canvasReady = true;
        window.refresh.refreshed(
                frameTime, window == open || hovered);
        // Windows without a world panel are drawn straight onto the screen.
        if (window.world == null) {
            HoloPanel.draw(
                    window.canvas, g, window.place,
                    window.coverage, alpha, scaleY, 1, 0,
                    window.view.theme() != StationTheme.SYSTEM);
        }
    }

    private static boolean projectedVisible(Session window) {
        // A blocked window is never visible.
        if (window.blocked) return false;
        // A world window not yet projected counts as hidden; a screen-space window counts as
        // visible.
        if (window.world == null || window.worldFrame == null) {
            return window.world == null;
        }
        var corners = window.worldFrame.corners();
        // In clip space a point visible to a perspective camera has
        // x/w ∈ [-1, 1], y/w ∈ [-1, 1], and a positive view depth w.
        for (int plane = 0; plane < 5; plane++) {
            // The panel is culled only when all of its corners lie outside the same plane; for
            // example, corners left and right of the view can still straddle it.
            boolean outside = true;
            for (Vector4f corner : corners) {
                outside &= switch (plane) {
                    case 0 -> corner.w <= 0;
                    case 1 -> corner.x < -corner.w;
                    case 2 -> corner.x > corner.w;
                    case 3 -> corner.y < -corner.w;
                    default -> corner.y > corner.w;
                };
                if (!outside) break;
            }
            if (outside) return false;
        }
        return true;
    }

    private static void overlay(GuiGraphics g, Session window, @Nullable Session hovered) {
        if (window == null) return;
        var mc = Minecraft.getInstance();
        var menu = window.menu();
        double x = mouseX();
        double y = mouseY();
        var target = hovered == null ? window : hovered;
        // The hint and cursor control draw on every overlay pass.
        hint(g, window.unit);
        var hold = cursorControl();
        CursorControlSkin.paint(g, hold, cursorMode.pinned(), hold.contains(x, y));
        if (hold.contains(x, y))
            g.renderTooltip(TextStyles.font(), Component.translatable("tensura_status_menus.cursor.tip"), (int) x, (int) y);
        // The hovered hotbar slot is outlined, using the HUD bridge's geometry when it is present.
        if (window.hoverHotbar >= 0) {
            float left = Ui.guiWidth() / 2f - 88 + window.hoverHotbar * 20;
            float top = Ui.guiHeight() - 19;
            // Outline the hovered hotbar slot, slightly inset beyond its item box.
            float[] item = StationHudBridge.enabled()
                    ? StationHudBridge.hotbarRect(window.hoverHotbar)
                    : new float[]{left, top, left + 16, top + 16};
            if (item != null) {
                // The inset is an eighth of the item width; a 16-unit item gets 2 units on each
                // side.
                float inset = (item[2] - item[0]) * 0.125f;
                Draw.outline(g, item[0] - inset, item[1] - inset,
                        item[2] - item[0] + 2 * inset,
                        item[3] - item[1] + 2 * inset,
                        Ui.px(), 0xFFD8F6FF);
            }
        }

        // An item in hand is drawn at the pointer, otherwise the tooltip for the hovered thing is
        // shown.
        if (window.cursor) {
            var carried = window.view.direct()
                    ? window.directGestures.carried(menu) : StationItems.carried(window.screen);
            if (!carried.isEmpty()) {
                // The carried item is 88 panel units scaled to the screen; at scale 0.25 it is 22
                // units, centred on a free pointer or offset from a grabbed one.
                float size = 88 * window.place.scale;
                var painter = new StationView.Painter(g);
                g.pose().pushPose();
                // Moving 300 units forward in depth draws the item above the panels.
                g.pose().translate(0, 0, 300);
                float itemX = (float) x + (window.freePointer ? -size / 2f : 14 * window.unit);
                float itemY = (float) y + (window.freePointer ? -size / 2f : 10 * window.unit);
                painter.item(carried.copyWithCount(1), itemX, itemY, size, 1);
                if (carried.getCount() > 1) painter.count(carried.getCount(),
                        itemX + size * 0.93f, itemY + size * 0.93f,
                        3 * window.place.scale, 1);
                g.flush();
                painter.finish();
                g.pose().popPose();
            } else {
                // Tooltips come from the aimed window, falling back to the focused one.
                Slot hoveredSlot = target.hoverCell != null ? target.hoverCell.slot()
                        : target.hoverHotbar >= 0 ? hotbarSlot(target, target.hoverHotbar) : null;
                if (hoveredSlot != null && hoveredSlot.hasItem()) {
                    g.renderTooltip(mc.font, hoveredSlot.getItem(), (int) x, (int) y);
                } else if (target.hoverOption >= 0) {
                    var tooltip = target.view.optionTooltip(target.hoverOption);
                    if (!tooltip.isEmpty()) g.renderComponentTooltip(mc.font, tooltip, (int) x, (int) y);
                } else if (target.chromeHot != StationWindowChrome.Part.NONE) {
                    String name = target.chromeHot.name().toLowerCase(Locale.ROOT);
                    g.renderTooltip(mc.font, Component.translatable(
                            "tensura_status_menus.station.window." + name),
                            (int) x, (int) y);
                }
            }
        }
    }

    private static void light(GuiGraphics g, Session window, float appear, float age) {
        // Rings are only drawn for anchored windows.
        if (window.pos == null) return;
        float unit = window.unit;
        var anchor = new Vec3(window.pos.getX() + 0.5, window.pos.getY(), window.pos.getZ() + 0.5);
        boolean far = window.signal < 0.4f;
        LinkFx.ring(g, anchor, 0.8, 1.2f * unit,
                window.view.theme().accent, 0.16f * appear, false);
        // The range ring fades in from 4.6 to 6.4 blocks, drawn thicker and in the far colour when
        // the signal is below 0.4.
        float nearEdge = smooth(window.distance, 4.6f, 6.4f);
        if (nearEdge > 0)
            LinkFx.ring(g, anchor, RANGE, (far ? 2.2f : 1.4f) * unit, far ? 0xFFD8F6FF
                    : 0xFF63D8FF, 0.75f * nearEdge, true);

        // A pulse ring grows from 0.5 to 3.9 blocks over the first 0.9 s after opening.
        if (age >= 0 && age < 0.9f && !Motion.reduced())
            LinkFx.ring(g, anchor, 0.5 + 3.4 * out(age / 0.9f), 2.4f * unit, 0xFFD8F6FF, 1 - age / 0.9f, false);
    }

    /**
     * Paints the page contents onto the canvas: inventory, items, filter shades, highlights, the
     * title line, chrome, and finally the view's overlay with the pointer position.
     */
    private static void page(GuiGraphics g, Session window, float alpha, long now) {
        var menu = window.menu();
        var painter = new StationView.Painter(g, window.view.theme());
        // Views with a custom inventory draw their own inventory.
        if (!window.view.customInventory())
            StationInventory.paint(painter, window.view, window.cells, alpha);
        window.view.paint(painter, menu, alpha);
        Slot result = window.view.result(menu);
        window.resultFlash.update(result == null ? ItemStack.EMPTY : result.getItem());
        // Items appear once the chrome is past 0.6 revealed.
        if (alpha > 0.6f) for (var cell : window.cells)
            if (cell.drawn()) {
                float size = Math.min(cell.w(), cell.h());
                ItemStack source = window.view.direct()
                        ? window.directGestures.preview(menu, cell.slot())
                        : StationItems.preview(window.screen, cell.slot());
                painter.item(source, cell.x() + (cell.w() - size) / 2,
                        cell.y() + (cell.h() - size) / 2, size,
                        window.view.arrived(cell.slot()),
                        window.items.scale(cell.slot(), source));
            }
        g.flush();
        painter.finish();
        // Filter states are read once: negative values darken the cell, positive values highlight
        // it.
        int[] filter = new int[window.cells.size()];
        var faces = new ArrayList<float[]>();
        for (int i = 0; i < window.cells.size(); i++) {
            var cell = window.cells.get(i);
            filter[i] = window.view.filterState(menu, cell.slot());
            if (cell.drawn() && filter[i] < 0)
                faces.add(new float[]{
                        cell.x(), cell.y(), cell.x(), cell.y() + cell.h(),
                        cell.x() + cell.w(), cell.y() + cell.h(),
                        cell.x() + cell.w(), cell.y(),
                        Float.intBitsToFloat(Palette.withAlpha(0x02050A, 0.84f * alpha))});
        }
        SceneFx.faces(g, faces);
        int filterIndex = 0;
        for (var cell : window.cells) {
            if (cell.drawn() && filter[filterIndex] > 0)
                painter.chosen(cell.x(), cell.y(), cell.w(), cell.h(), alpha * 0.9f);
            filterIndex++;
            if (cell.drawn() && (window.view.direct()
                    ? window.directGestures.selected(cell.slot())
                    : StationItems.selected(window.screen, cell.slot())))
                painter.chosen(cell.x(), cell.y(), cell.w(), cell.h(), alpha * 0.6f);
            // A result slot that holds an item and has fully arrived is highlighted and gets the
            // flash effect.
            if (cell.drawn() && cell.slot() == result && cell.slot().hasItem()
                    && window.view.arrived(cell.slot()) >= 1)
                painter.chosen(cell.x(), cell.y(), cell.w(), cell.h(), alpha);
            if (cell.drawn() && cell.slot() == result && cell.slot().hasItem()
                    && window.view.arrived(cell.slot()) >= 1)
                StationEffects.result(painter, cell, window.resultFlash.phase(), alpha);
        }
        if (window.hoverCell != null && window.hoverCell.drawn())
            painter.chosen(window.hoverCell.x(), window.hoverCell.y(), window.hoverCell.w(), window.hoverCell.h(), alpha);
        for (var option : window.options)
            if (option.index() == window.hoverOption) window.view.optionHover(painter, option, alpha);
        head(painter, window, alpha, now);
        window.chrome.paint(painter, window.chromeHot, window.edit == null
                ? StationWindowChrome.Part.NONE : window.edit.resizing()
                ? StationWindowChrome.Part.SIZE : StationWindowChrome.Part.MOVE, alpha);
        // Only the focused, aimed window passes a pointer to the view's overlay; others get -1.
        var panel = window == open && aimed(mouseX(), mouseY()) == window ? window.place.toPanel(mouseX(), mouseY()) : null;

        window.view.overlay(painter, menu, alpha, panel == null ? -1 : panel[0], panel == null ? -1 : panel[1]);
    }

    private static void head(StationView.Painter p, Session window, float alpha, long now) {
        String name = window.view.title().getString().toUpperCase(Locale.ROOT);
        // The weak signal takes over the notice line below 0.4, for example beyond 6.2 blocks.
        boolean far = window.pos != null && window.signal < 0.4f;
        String role = SageLine.Prefix.NOTICE.text().getString();
        Component text = window.view.notice();
        String scene = "link";
        if (far) {
            text = Component.translatable("tensura_status_menus.station.weak",
                    String.format(Locale.ROOT, "%.1f", window.distance), 8);
            scene = "weak";
        } else if (window.done != null && now - window.doneAt < 4000) {
            role = SageLine.Prefix.CONFIRMED.text().getString();
            text = window.done;
            scene = "done" + window.doneAt;
        }
        // A new message key restarts the reveal; completion keys include their time, so each
        // completion reveals again.
        if (!scene.equals(window.sayKey)) { window.sayKey = scene; window.sayAt = now; }
        String reply = text.getString();
        // One character appears every 14 ms, so 70 characters take 980 ms.
        int shown = Motion.reduced() ? reply.length()
                : (int) Math.max(0, Math.min(reply.length(),
                (now - window.sayAt) / 14L));
        String meter;
        if (window.pos == null) {
            meter = Component.translatable("tensura_status_menus.station.link.carried").getString();
        } else {
            String distance = String.format(Locale.ROOT, "%.1f", window.distance);
            meter = Component.translatable("tensura_status_menus.station.link", distance, 8).getString();
        }
        boolean ring = window.view.ring;
        // A weak meter blinks every 200 ms.
        boolean blink = far && !Motion.reduced() && now / 200 % 2 == 0;
        int meterColor = Palette.alpha(far ? 0xFFD8F6FF : 0xFF63D8FF,
                (far && blink ? 0.35f : 1) * alpha);
        int replyColor = Palette.alpha(0xFFF4F1E8, alpha);
        int roleColor = Palette.alpha(0xFF63D8FF, alpha);
        float smallX, y;
        float size = 27;
        if (ring) {
            String initial = name.substring(0, 1);
            String rest = name.substring(1);
            p.lit(initial, 186, 106.28f, 60, 5, alpha);
            float restSize = 48;
            p.lit(rest, 186 + p.displayWidth(initial, 60, 5) + 6, 109.904f, restSize, 5, alpha);
            smallX = 188; y = 152;
            p.serif(meter, 634, 623, 26, meterColor, -1);
        } else {
            float titleSize = 62;
            while (titleSize > 36 && p.displayWidth(name, titleSize, 3) > 380) titleSize -= 2;
            p.lit(name, 234, 100, titleSize, 3, alpha);
            smallX = 236; y = 154;
            p.serif(meter, 640, 128, 29, meterColor, -1);
        }

        // The notice line is skipped when sage lines are turned off.
        if (!Ui.sageLine()) return;
        p.serif(role, smallX, y, size, roleColor, -1);
        p.serif(reply.substring(0, shown), smallX + p.serifWidth(role + " ", size) + size * 0.24f, y, size, replyColor, -1);
    }

    private static void hint(GuiGraphics g, float unit) {
        String content = Component.translatable("tensura_status_menus.station.hint").getString();
        float size = 15.181f * unit;
        float right = Ui.guiWidth() - 24 * unit;
        float baseline = Ui.guiHeight() - 22 * unit;
        // The HUD bridge reports no occupied edge as a non-finite value.
        float leftEdge = StationHudBridge.hintLeft(right, baseline,
                TrackedText.width(content, UiFonts.Family.GARAMOND, size, 0), size);
        // A finite left edge from the HUD bridge moves the hint left of occupied HUD space, with a
        // 12-unit gap.
        if (Float.isFinite(leftEdge))
            right = leftEdge - 12 * unit;
        // A shadow offset by one unit is drawn first.
        TrackedText.draw(g, content, right + unit, baseline + unit, UiFonts.Family.GARAMOND, size, 0, Palette.withAlpha(0x000000, 0.7f), 1);
        TrackedText.draw(g, content, right, baseline, UiFonts.Family.GARAMOND, size, 0, Palette.alpha(0xFFF4F1E8, 0.92f), 1);
    }

    private static void onHud(RenderGuiEvent.Post event) {
        // Windows are painted here when the station screen is not current, such as during world
        // input.
        if (open != null && !open.own && enabled()
                && Minecraft.getInstance().screen != open.screen) try {
            boolean worldInput = worldInput();
            // Cursor, lean, overlay and sidebar only run during world input.
            if (worldInput) { cursor(open); lean(open, false, false); }
            var aimed = worldInput ? aimed(mouseX(), mouseY()) : null;
            for (Session window : List.copyOf(WINDOWS))
                frame(event.getGuiGraphics(), window, window == aimed);
            if (worldInput) overlay(event.getGuiGraphics(), open, aimed);
            if (worldInput) itemSidebar.render(event.getGuiGraphics(),
                    (int) mouseX(), (int) mouseY(),
                    event.getPartialTick().getGameTimeDeltaPartialTick(false));
        } catch (RuntimeException error) {
            nativeFallback();
            TensuraStatusMenus.LOG.warn(
                    "World interface painting failed; restoring native menus", error);
        }
        // Closing fades and the notice draw on every HUD pass.
        for (Session window : List.copyOf(FADING)) closingHud(event, window);
        statusNotice(event.getGuiGraphics());
    }

    private static void onScreenNotice(ScreenEvent.Render.Post event) {
        // Screens other than the hidden station screen show the notice themselves.
        if (open == null || open.own || event.getScreen() != open.screen)
            statusNotice(event.getGuiGraphics());
    }

    private static float out(float value) {
        // Cubic ease-out; out(0.5) is 1 - 0.125 = 0.875.
        float t = 1 - Motion.clamp01(value);
        return 1 - t * t * t;
    }

    private static float inOut(float value) {
        // Cubic ease-in-out; inOut(0.25) is 0.0625 and inOut(0.75) is 0.9375.
        value = Motion.clamp01(value);
        return value < 0.5f ? 4 * value * value * value
                : 1 - (float) Math.pow(-2 * value + 2, 3) / 2;
    }

    private static float smooth(float value, float start, float end) {
        // Smoothstep between start and end; halfway gives 0.5.
        float boundedValue = Motion.clamp01((value - start) / (end - start));
        return boundedValue * boundedValue * (3 - 2 * boundedValue);
    }

    private static void closingHud(RenderGuiEvent.Post event, Session window) {
        float age = (Util.getMillis() - window.closedAt) / 1000f;
        // Fades finish after 0.5 s, or 0.7 s when cut, or at once when disabled or motion is
        // reduced; the FADING copy in onHud allows removal here.
        boolean finished = !enabled() || age > (window.cut ? 0.7f : 0.5f)
                || Motion.reduced();
        // The final lean snaps back only when nothing is focused.
        if (open == null) lean(window, true, finished);
        if (finished) {
            FADING.remove(window);
            window.view.close();
            window.canvas.close();
            if (closing == window) closing = null;
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        layout(window);
        float alpha, scaleY, tint = 1, artDistortion = 0;
        if (window.cut) {
            alpha = 1 - out((age - 0.5f) / 0.18f);
            scaleY = Math.max(0.01f, 1 - inOut((age - 0.24f) / 0.26f));
            if (age < 0.26f) {
                artDistortion = 1 + (Util.getMillis() / 33) % 97;
                // A cut window's tint flickers every 25 ms during its first 0.26 s.
                tint = Util.getMillis() / 25 % 3 == 0 ? 0.5f : 1;
            }
        } else {
            alpha = 1 - out((age - 0.2f) / 0.14f);
            scaleY = Math.max(0.01f, 1 - inOut(age / 0.22f));
        }
        if (!Motion.reduced()) {
            light(g, window, 1 - Motion.clamp01((age - 0.12f) / 0.4f), -1);
            // Only screen-space windows fade here; world panels fade in renderWorld.
            if (alpha > 0 && window.world == null)
                HoloPanel.draw(window.canvas, g, window.place,
                        window.coverage, alpha, scaleY, tint, artDistortion,
                        window.view.theme() != StationTheme.SYSTEM);
        }
    }

    private static void statusNotice(GuiGraphics g) {
        if (noticeText == null || !Ui.sageLine()) return;
        float age = (Util.getMillis() - noticeAt) / 1000f;
        // Notices are cleared after 2.8 s and fade out from 2.2 s.
        if (age >= 2.8f) { noticeText = null; return; }
        float alpha = Motion.reduced() ? 1 : 1 - smooth(age, 2.2f, 2.8f);
        float unit = Math.min(Ui.guiWidth() / 1280f, Ui.guiHeight() / 720f);
        float size = 23.218f * unit;
        float line = Ui.guiHeight() / 2f + 72 * unit;
        String sub = SageLine.Prefix.NOTICE.text().getString();
        String message = noticeText.getString();
        float prefix = TrackedText.width(sub + " ", UiFonts.Family.GARAMOND, size, 0) + size * 0.24f;
        float width = TrackedText.width(message, UiFonts.Family.GARAMOND, size, 0);
        float left = (Ui.guiWidth() - prefix - width) / 2f;

        Draw.fill(g, left - 16 * unit, line - 20 * unit, left + prefix + width + 16 * unit, line + 20 * unit, Palette.withAlpha(0x020614, 0.6f * alpha));
        TrackedText.draw(g, sub, left, line, UiFonts.Family.GARAMOND, size, 0, Palette.alpha(0xFF63D8FF, alpha), -1);
        TrackedText.draw(g, message, left + prefix, line,
                UiFonts.Family.GARAMOND, size, 0, Palette.alpha(0xFFF4F1E8, alpha), -1);
    }
}
