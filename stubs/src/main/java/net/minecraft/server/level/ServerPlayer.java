// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level): menus opened and closed on the server and synced over the connection.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final ContainerSynchronizer containerSynchronizer = new ContainerSynchronizer() {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
            connection.send(new ClientboundContainerSetContentPacket(menu.containerId, menu.incrementStateId(), items, carried));
            for (int i = 0; i < data.length; i++) connection.send(new ClientboundContainerSetDataPacket(menu.containerId, i, data[i]));
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack item) {
            connection.send(new ClientboundContainerSetSlotPacket(menu.containerId, menu.incrementStateId(), slot, item));
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack item) {
            connection.send(new ClientboundContainerSetSlotPacket(-1, menu.incrementStateId(), -1, item));
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int slot, int value) {
            connection.send(new ClientboundContainerSetDataPacket(menu.containerId, slot, value));
        }
    };
    private int containerCounter;
    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    private boolean spectator;
    private int sentLevel;

    // A player named like an offline account, with a connection whose packets go nowhere until its sink is set.
    public ServerPlayer(ServerLevel level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.server = level.getServer();
        this.connection = new ServerGamePacketListenerImpl(server, this);
        initMenu(inventoryMenu);
    }

    @Override
    public boolean isSpectator() { return spectator; }

    /**
     * The game also adds the player's slot listener here; this stub sets only the synchronizer.
     */
    public void initMenu(AbstractContainerMenu menu) { menu.setSynchronizer(containerSynchronizer); }

    public void nextContainerCounter() { containerCounter = containerCounter % 100 + 1; }

    // Closes any menu but the inventory, takes the next id, sends the open-screen packet, then syncs the new menu.
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        // Returns empty with no message, while the game also tells a spectator the container can't
        // be opened.
        if (menu == null) return OptionalInt.empty();
        connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), provider.getDisplayName()));
        initMenu(menu);
        containerMenu = menu;
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        connection.send(new ClientboundContainerClosePacket(containerMenu.containerId));
        doCloseContainer();
    }

    /**
     * The game also calls inventoryMenu.transferState(containerMenu) before switching back, and
     * this stub skips that call.
     */
    public void doCloseContainer() {
        containerMenu.removed(this);
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, containerMenu));
        containerMenu = inventoryMenu;
    }

    @Override
    public boolean mayInteract(Level level, BlockPos pos) { return super.mayInteract(level, pos) && level.mayInteract(this, pos); }

    @Override
    public void tick() {
        super.tick();
        // The game also closes a menu whose stillValid check fails on each tick; this stub only
        // broadcasts changes.
        containerMenu.broadcastChanges();
        // A changed experience level is sent to the client, as the game does each tick.
        if (experienceLevel != sentLevel) connection.send(new ClientboundSetExperiencePacket(sentLevel = experienceLevel));
    }

    // Moves the player to another level, closing what the game closes on a dimension change.
    public void changeDimension(ServerLevel to) {
        Level from = level();
        setLevel(to);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, to));
    }
}
