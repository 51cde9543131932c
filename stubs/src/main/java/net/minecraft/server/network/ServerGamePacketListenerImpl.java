// Stand-in for Minecraft's ServerGamePacketListenerImpl (net.minecraft.server.network): a player's connection on the server.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundRenameItemPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    public final ServerPlayer player;
    private final MinecraftServer server;
    // Where outgoing packets go: nowhere until the host (or a test) points it at the client.
    public Consumer<Packet<?>> sink = packet -> {};

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void send(Packet<?> packet) { sink.accept(packet); }

    // The channels both sides registered (one JVM: the registry itself).
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return NetworkRegistry.has(type); }

    // Entry point for packets coming from the client.
    @SuppressWarnings("unchecked")
    public void handle(Packet<?> packet) { ((Packet<ServerGamePacketListener>) packet).handle(this); }

    @Override
    public void handleContainerClose(ServerboundContainerClosePacket packet) { player.doCloseContainer(); }

    @Override
    public void handleContainerClick(ServerboundContainerClickPacket packet) {
        if (player.containerMenu.containerId != packet.containerId()) return;
        if (player.isSpectator()) {
            player.containerMenu.sendAllDataToRemote();
            return;
        }
        if (!player.containerMenu.stillValid(player)) return;
        int slot = packet.slotNum();
        if (slot != -999 && (slot < -1 || slot >= player.containerMenu.slots.size())) return;
        // The game also checks the state id, suppresses remote updates around the click, records
        // the client's predicted slots, and resends full state on a mismatch.
        player.containerMenu.clicked(slot, packet.buttonNum(), packet.clickType(), player);
        player.containerMenu.broadcastChanges();
    }

    @Override
    public void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet) {
        // The game also ignores button clicks from a spectator; this stub does not.
        if (player.containerMenu.containerId == packet.containerId() && player.containerMenu.stillValid(player)
                && player.containerMenu.clickMenuButton(player, packet.buttonId()))
            player.containerMenu.broadcastChanges();
    }

    @Override
    public void handleRenameItem(ServerboundRenameItemPacket packet) {
        if (player.containerMenu instanceof AnvilMenu anvil && anvil.stillValid(player)) anvil.setItemName(packet.name());
    }

    @Override
    public void handleUseItemOn(ServerboundUseItemOnPacket packet) {
        var hit = packet.hitResult();
        var pos = hit.getBlockPos();
        // The game goes through the game mode, which may use the held item; here only the block
        // state's useWithoutItem runs.
        if (player.level().hasChunkAt(pos) && player.canInteractWithBlock(pos, 1.0) && player.mayInteract(player.level(), pos))
            player.level().getBlockState(pos).useWithoutItem(player.level(), player, hit);
    }

    @Override
    public void handleCustomPayload(ServerboundCustomPayloadPacket packet) { NetworkRegistry.handle(packet.payload(), player, this); }
}
