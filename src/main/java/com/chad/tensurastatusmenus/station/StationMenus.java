/*
 * Lets a server player keep up to LIMIT crafting, smelting and storage menus open at once, each
 * tied to the block that opened it, and switch which one is focused. request serves the client's
 * TRACK, OPEN, FOCUS and CLOSE actions. Kept menus are stored per player in PLAYERS, keyed by
 * container id, and each gets a ParkedSynchronizer so that only the focused menu sends
 * carried-item updates. tick rechecks every kept menu, closing those that fail valid; logout and
 * dimension changes drop them all. parkForOpen must run before another menu opens and afterOpen
 * after it, and reserveId stops new container ids from landing on kept ones.
 */
package com.chad.tensurastatusmenus.station;

import com.chad.tensurastatusmenus.compat.Mods;
import com.chad.tensurastatusmenus.mixin.common.ServerStationAccessor;
import com.chad.tensurastatusmenus.station.compat.StorageStationCompat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class StationMenus {
    /**
     * Most station menus one player may keep. request refuses a new link once this many are held,
     * but a menu that is already kept still passes TRACK.
     */
    public static final int LIMIT = 8;
    /**
     * One kept menu. pos is the anchor from anchor(), and centre is its block centre, used for the
     * reach check. ender is set only for an ender chest menu whose chest was active when it was
     * linked.
     */
    private record Link(AbstractContainerMenu menu, BlockPos pos, Vec3 centre, @Nullable EnderChestBlockEntity ender) {}
    /**
     * Kept links per player, keyed by container id in insertion order. close and nativeClose
     * remove a player's map once it empties.
     */
    private static final Map<UUID, LinkedHashMap<Integer, Link>> PLAYERS = new HashMap<>();
    private StationMenus() {}

    /**
     * Block side of the station test. It checks that the block at a link or at a requested
     * position is still a supported station. The storage compat check runs only when that mod is
     * loaded.
     */
    public static boolean station(BlockState state) {
        return state.is(Blocks.CRAFTING_TABLE) || state.is(Blocks.FURNACE) || state.is(Blocks.BLAST_FURNACE)
                || state.is(Blocks.SMOKER) || state.is(Blocks.SMITHING_TABLE) || state.is(Blocks.GRINDSTONE)
                || state.is(Blocks.STONECUTTER) || state.is(Blocks.LOOM) || state.is(Blocks.ENCHANTING_TABLE)
                || state.is(BlockTags.ANVIL) || state.getBlock() instanceof ChestBlock
                || state.getBlock() instanceof EnderChestBlock || state.is(Blocks.BARREL)
                || Mods.sophisticatedStorage() && StorageStationCompat.block(state);
    }

    /**
     * Menu side of the test. ChestMenu covers chests, ender chests and barrels alike;
     * matchesStorage tells them apart later.
     */
    private static boolean station(AbstractContainerMenu menu) {
        return menu instanceof CraftingMenu || menu instanceof AbstractFurnaceMenu
                || menu instanceof SmithingMenu || menu instanceof GrindstoneMenu
                || menu instanceof StonecutterMenu || menu instanceof LoomMenu
                || menu instanceof EnchantmentMenu || menu instanceof AnvilMenu
                || menu instanceof ChestMenu || Mods.sophisticatedStorage() && StorageStationCompat.menu(menu);
    }

    /**
     * Gives one position per station so both halves of a double chest share it. The neighbour is
     * accepted only if it has the other chest type, the same facing and points back; then the
     * smaller position by compareTo wins, e.g. halves at (3,64,0) and (4,64,0) both give (3,64,0).
     * Positions in unloaded chunks come back unchanged.
     */
    public static BlockPos anchor(Level level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) return pos.immutable();
        var state = level.getBlockState(pos);
        if (state.getBlock() instanceof ChestBlock && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            var neighbour = pos.relative(ChestBlock.getConnectedDirection(state));
            if (level.hasChunkAt(neighbour)) {
                var other = level.getBlockState(neighbour);
                if (other.getBlock() == state.getBlock() && other.getValue(ChestBlock.TYPE) != ChestType.SINGLE
                        && other.getValue(ChestBlock.TYPE) != state.getValue(ChestBlock.TYPE)
                        && other.getValue(ChestBlock.FACING) == state.getValue(ChestBlock.FACING)
                        && neighbour.relative(ChestBlock.getConnectedDirection(other)).equals(pos))
                    return (pos.compareTo(neighbour) <= 0 ? pos : neighbour).immutable();
            }
        }
        if (Mods.sophisticatedStorage() && StorageStationCompat.block(state)) return StorageStationCompat.anchor(level, pos);
        return pos.immutable();
    }

    /**
     * Any two ender chests count as one station wherever they stand. Other pairs match by anchor,
     * and if either chunk is unloaded they differ unless the positions are equal.
     */
    public static boolean sameStation(Level level, BlockPos first, BlockPos second) {
        if (first.equals(second)) return true;
        if (!level.hasChunkAt(first) || !level.hasChunkAt(second)) return false;
        if (level.getBlockState(first).getBlock() instanceof EnderChestBlock
                && level.getBlockState(second).getBlock() instanceof EnderChestBlock) return true;
        return anchor(level, first).equals(anchor(level, second));
    }

    /**
     * Builds a link at the anchor. ender is filled only when the menu shows the player's ender
     * inventory and the block entity at the anchor is its active chest; otherwise it is null.
     */
    private static Link link(ServerPlayer player, AbstractContainerMenu menu, BlockPos pos) {
        var anchor = anchor(player.level(), pos);
        @Nullable EnderChestBlockEntity ender = menu instanceof ChestMenu chest
                && chest.getContainer() == player.getEnderChestInventory()
                && player.level().getBlockEntity(anchor) instanceof EnderChestBlockEntity blockEntity
                && player.getEnderChestInventory().isActiveChest(blockEntity) ? blockEntity : null;
        return new Link(menu, anchor, Vec3.atCenterOf(anchor), ender);
    }

    /**
     * Checks that the menu still shows the block's own storage. An ender menu needs the same chest
     * entity, still active. A barrel or single chest needs its own container, and a double chest
     * needs a compound holding both halves. Menus outside the storage compat, such as a crafting
     * table, pass.
     */
    private static boolean matchesStorage(ServerPlayer player, Link link) {
        if (link.menu instanceof ChestMenu chest) {
            var level = player.level();
            var state = level.getBlockState(link.pos);
            var container = chest.getContainer();
            if (container == player.getEnderChestInventory())
                return link.ender != null && state.getBlock() instanceof EnderChestBlock
                        && level.getBlockEntity(link.pos) == link.ender
                        && player.getEnderChestInventory().isActiveChest(link.ender);
            if (!(level.getBlockEntity(link.pos) instanceof Container blockContainer)) return false;
            if (state.is(Blocks.BARREL)) return container == blockContainer;
            if (!(state.getBlock() instanceof ChestBlock)) return false;
            if (state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) return container == blockContainer;
            var neighbour = link.pos.relative(ChestBlock.getConnectedDirection(state));
            // sameStation confirms that the neighbour is the matching other half before its
            // container is checked.
            return level.hasChunkAt(neighbour) && sameStation(level, link.pos, neighbour)
                    && container instanceof CompoundContainer compound && compound.contains(blockContainer)
                    && level.getBlockEntity(neighbour) instanceof Container other && compound.contains(other);
        }
        return !Mods.sophisticatedStorage() || !StorageStationCompat.menu(link.menu)
                || StorageStationCompat.matches(link.menu, player.level(), link.pos);
    }

    /**
     * A link stays valid only while the player is alive and not spectating, the chunk is loaded,
     * the block is still a station, the eyes are under 8 blocks from the centre (64 is 8 squared),
     * the storage still matches and the menu's own stillValid agrees.
     */
    private static boolean valid(ServerPlayer player, Link link) {
        return player.isAlive() && !player.isSpectator() && player.level().hasChunkAt(link.pos)
                && station(player.level().getBlockState(link.pos))
                && player.getEyePosition().distanceToSqr(link.centre) < 64.0D
                && matchesStorage(player, link)
                && link.menu.stillValid(player);
    }

    /**
     * Only one ender link is kept: linking a new ender menu first closes every other ender link,
     * with a client notice. The copy lets close edit the map during the loop.
     */
    private static void remember(ServerPlayer player, AbstractContainerMenu menu, BlockPos pos) {
        var link = link(player, menu, pos);
        var links = PLAYERS.get(player.getUUID());
        if (link.ender != null && links != null)
            for (var old : List.copyOf(links.values()))
                if (old.ender != null && old.menu != menu) close(player, old, true);
        PLAYERS.computeIfAbsent(player.getUUID(), id -> new LinkedHashMap<>()).put(menu.containerId, link);
        // The wrapper stops this menu from sending carried-item packets while it is not focused.
        menu.setSynchronizer(new ParkedSynchronizer(player, ((ServerStationAccessor) player).tensura_status_menus$synchronizer()));
    }

    /**
     * Stale links are pruned first. That can remove the player's map, so the map is fetched again
     * afterwards.
     */
    public static void request(ServerPlayer player, StationNetwork.Request request) {
        var links = PLAYERS.get(player.getUUID());
        if (links != null)
            for (var link : List.copyOf(links.values()))
                if (!valid(player, link)) close(player, link, true);
        links = PLAYERS.get(player.getUUID());
        // TRACK adopts the menu the player has open now, or confirms one already kept. It must
        // match the requested id and anchor, be a station menu, be valid, and fit under LIMIT
        // unless it is already kept.
        if (request.action() == StationNetwork.TRACK) {
            var link = links == null ? null : links.get(request.menu());
            var candidate = link == null ? link(player, player.containerMenu, request.pos()) : link;
            var menu = candidate.menu;
            var ok = menu.containerId == request.menu() && candidate.pos.equals(anchor(player.level(), request.pos()))
                    && station(menu) && valid(player, candidate)
                    && (links == null || links.size() < LIMIT || links.containsKey(menu.containerId));
            if (ok && link == null) remember(player, menu, request.pos());
            StationNetwork.reply(player, request, ok);
            return;
        }
        // inventory is true when OPEN names the inventory menu and nothing else is open. This lets
        // a first station open when the player has no links yet.
        var inventory = request.action() == StationNetwork.OPEN && player.containerMenu == player.inventoryMenu
                && request.menu() == player.inventoryMenu.containerId;
        if (links == null && !inventory) { StationNetwork.reply(player, request, false); return; }
        if (links == null) links = new LinkedHashMap<>();
        // CLOSE replies whether a kept menu was found. Here close sends no close packet.
        if (request.action() == StationNetwork.CLOSE) {
            var link = links.get(request.menu());
            if (link != null) close(player, link, false);
            StationNetwork.reply(player, request, link != null);
            return;
        }
        // FOCUS switches to a valid kept menu. On failure the current menu is sent again in full
        // so the client view is corrected.
        if (request.action() == StationNetwork.FOCUS) {
            var link = links.get(request.menu());
            var ok = link != null && valid(player, link);
            if (ok) focus(player, link.menu);
            else player.containerMenu.sendAllDataToRemote();
            StationNetwork.reply(player, request, ok);
            return;
        }
        // OPEN must come from the focused menu, which is either the inventory or a kept station.
        if (request.action() != StationNetwork.OPEN || request.menu() != player.containerMenu.containerId
                || !inventory && !links.containsKey(request.menu())) { StationNetwork.reply(player, request, false); return; }
        var pos = request.pos();
        // The target block gets the usual reach and permission checks before anything opens.
        if (!player.isAlive() || player.isSpectator() || !player.level().hasChunkAt(pos)
                || !player.canInteractWithBlock(pos, 0.0D) || !player.mayInteract(player.level(), pos)
                || !player.level().mayInteract(player, pos) || !station(player.level().getBlockState(pos))) {
            StationNetwork.reply(player, request, false); return;
        }
        // Opening a station that is already kept only focuses its menu, so no second menu is
        // opened for it.
        for (var link : links.values())
            if (sameStation(player.level(), link.pos, pos) && valid(player, link)) {
                focus(player, link.menu); StationNetwork.reply(player, request, true); return;
            }
        if (links.size() >= LIMIT) { StationNetwork.reply(player, request, false); return; }
        // The focused menu is set aside: its carried stack is lifted off and the inventory menu
        // becomes current, so using the block opens a new menu while origin stays alive.
        var origin = player.containerMenu;
        var carried = origin.getCarried();
        origin.setCarried(ItemStack.EMPTY);
        player.containerMenu = player.inventoryMenu;
        try {
            // Uses the block as if its top face were clicked with no item.
            player.level().getBlockState(pos).useWithoutItem(player.level(), player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
            var opened = player.containerMenu;
            // A station menu opened: it takes the carried stack and is kept. origin's pending
            // changes are flushed because it is no longer focused.
            if (opened != player.inventoryMenu && station(opened)) {
                opened.setCarried(carried);
                remember(player, opened, pos);
                origin.broadcastChanges();
                StationNetwork.reply(player, request, true);
                return;
            }
            // A menu that is not a station is closed at once, which makes the inventory current
            // again so finally restores origin.
            if (opened != player.inventoryMenu) player.closeContainer();
        } finally {
            // Runs whenever no new menu is current, including after an exception. origin becomes
            // current again with its carried stack and a full resend.
            if (player.containerMenu == player.inventoryMenu) {
                player.containerMenu = origin;
                origin.setCarried(carried);
                origin.sendAllDataToRemote();
            }
        }
        StationNetwork.reply(player, request, false);
    }

    /**
     * Moves the carried stack from the current menu to menu and makes menu current. origin's last
     * changes are flushed before menu is sent in full. Focusing the menu that is already current
     * only resends it.
     */
    private static void focus(ServerPlayer player, AbstractContainerMenu menu) {
        var origin = player.containerMenu;
        if (origin == menu) { menu.sendAllDataToRemote(); return; }
        var carried = origin.getCarried();
        origin.setCarried(ItemStack.EMPTY);
        menu.setCarried(carried);
        player.containerMenu = menu;
        origin.broadcastChanges();
        menu.sendAllDataToRemote();
    }

    /**
     * The link is removed first, so closing the same link a second time does nothing. The ender
     * context briefly makes the link's chest active so the close acts on that chest. A focused
     * menu closes the usual way; an unfocused one gets removed and the close event directly.
     */
    private static void close(ServerPlayer player, Link link, boolean notifyClient) {
        var links = PLAYERS.get(player.getUUID());
        if (links == null || links.remove(link.menu.containerId) == null) return;
        try (var ignored = new EnderCloseContext(player.getEnderChestInventory(), link.ender)) {
            if (player.containerMenu == link.menu) player.doCloseContainer();
            else {
                link.menu.removed(player);
                NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(player, link.menu));
            }
        }
        // notifyClient is set for closes the server starts, so the client drops that screen as
        // well.
        if (notifyClient) player.connection.send(new ClientboundContainerClosePacket(link.menu.containerId));
        if (links.isEmpty()) PLAYERS.remove(player.getUUID());
    }

    /**
     * A kept menu set aside while another menu opens, together with the stack it was carrying.
     */
    private record Parked(AbstractContainerMenu menu, ItemStack carried) {}
    private static final Map<UUID, Parked> OPENING = new HashMap<>();

    /**
     * Call before another menu opens. If the current menu is a kept station, its carried stack is
     * stored in OPENING and the inventory becomes current, so the kept menu stays open. Menus that
     * are not kept are left alone.
     */
    public static void parkForOpen(ServerPlayer player) {
        var links = PLAYERS.get(player.getUUID());
        var menu = player.containerMenu;
        if (links == null || menu == player.inventoryMenu) return;
        var link = links.get(menu.containerId);
        if (link == null || link.menu != menu) return;
        var carried = menu.getCarried();
        menu.setCarried(ItemStack.EMPTY);
        OPENING.put(player.getUUID(), new Parked(menu, carried));
        player.containerMenu = player.inventoryMenu;
    }

    /**
     * Must follow parkForOpen. If nothing opened, the parked menu returns with its stack and a
     * full resend. Otherwise the stack moves to the new menu, and the parked menu is flushed but
     * stays kept.
     */
    public static void afterOpen(ServerPlayer player) {
        var parked = OPENING.remove(player.getUUID());
        if (parked == null) return;
        var opened = player.containerMenu;
        if (opened == player.inventoryMenu) {
            player.containerMenu = parked.menu;
            parked.menu.setCarried(parked.carried);
            parked.menu.sendAllDataToRemote();
        } else {
            opened.setCarried(parked.carried);
            parked.menu.broadcastChanges();
        }
    }

    /**
     * Used when the focused menu closes by the usual path. Only the entry is dropped, without
     * calling close, so no second close or packet is made.
     */
    public static void nativeClose(ServerPlayer player) {
        var links = PLAYERS.get(player.getUUID());
        if (links == null) return;
        links.remove(player.containerMenu.containerId);
        if (links.isEmpty()) PLAYERS.remove(player.getUUID());
    }

    // Advances the container counter past ids still held by kept station menus.
    public static void reserveId(ServerPlayer player) {
        var links = PLAYERS.get(player.getUUID());
        if (links == null) return;
        var accessor = (ServerStationAccessor) player;
        // Steps the way ids wrap, 100 to 1, until it reaches an id that is not held; e.g. counter
        // 5 with ids 5 and 6 kept ends at 7.
        while (links.containsKey(accessor.tensura_status_menus$counter()))
            accessor.tensura_status_menus$counter(accessor.tensura_status_menus$counter() % 100 + 1);
    }

    /**
     * Every tick each link is rechecked. Invalid links close with a client notice, and valid
     * unfocused menus broadcast their changes; the focused menu is skipped here.
     */
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        var links = PLAYERS.get(player.getUUID());
        if (links == null) return;
        for (var link : List.copyOf(links.values())) {
            if (!valid(player, link)) close(player, link, true);
            else if (link.menu != player.containerMenu) link.menu.broadcastChanges();
        }
    }

    /**
     * Closes every kept menu with client notices. It runs on logout and on dimension change.
     */
    private static void clear(ServerPlayer player) {
        var links = PLAYERS.get(player.getUUID());
        if (links == null) return;
        for (var link : List.copyOf(links.values())) close(player, link, true);
    }

    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) clear(player);
    }

    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) clear(player);
    }

    // Forwards everything except carried-item updates from menus that are not currently focused.
    private record ParkedSynchronizer(ServerPlayer player, ContainerSynchronizer delegate) implements ContainerSynchronizer {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
            delegate.sendInitialData(menu, items, carried, data);
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack item) {
            delegate.sendSlotChange(menu, slot, item);
        }

        /**
         * Carried updates from an unfocused menu are dropped, so they cannot replace the stack
         * shown by the focused one.
         */
        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack item) {
            if (player.containerMenu == menu) delegate.sendCarriedChange(menu, item);
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int slot, int value) {
            delegate.sendDataChange(menu, slot, value);
        }
    }
}
