// Stand-in for Minecraft's ClientPacketListener (net.minecraft.client.multiplayer): handles the server's packets on the
// client and sends the client's packets to the public sink (the host points it at the server).
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener implements ClientGamePacketListener {
    public Consumer<Packet<?>> sink = packet -> {};
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }

    /**
     * Packets go only to sink, which drops them by default; the game's listener writes them to its
     * network connection.
     */
    public void send(Packet<?> packet) { sink.accept(packet); }

    /**
     * This checks only that the payload type is registered, unlike NeoForge, which also checks the
     * channel was negotiated with this server.
     */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return NetworkRegistry.has(type); }

    @Override
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        MenuScreens.create(packet.getType(), minecraft, packet.getContainerId(), packet.getTitle());
    }

    @Override
    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
        var player = minecraft.player;
        if (packet.getContainerId() == 0) {
            player.inventoryMenu.initializeContents(packet.getStateId(), packet.getItems(), packet.getCarriedItem());
        } else if (packet.getContainerId() == player.containerMenu.containerId) {
            player.containerMenu.initializeContents(packet.getStateId(), packet.getItems(), packet.getCarriedItem());
        }
    }

    // Container id -1 sets the carried stack, -2 a player inventory slot.
    @Override
    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        var player = minecraft.player;
        int id = packet.getContainerId();
        if (id == -1) {
            player.containerMenu.setCarried(packet.getItem());
        } else if (id == -2) {
            player.getInventory().setItem(packet.getSlot(), packet.getItem());
        } else if (id == 0) {
            player.inventoryMenu.setItem(packet.getSlot(), packet.getStateId(), packet.getItem());
        } else if (id == player.containerMenu.containerId) {
            player.containerMenu.setItem(packet.getSlot(), packet.getStateId(), packet.getItem());
        }
    }

    @Override
    public void handleContainerSetData(ClientboundContainerSetDataPacket packet) {
        var player = minecraft.player;
        if (player.containerMenu.containerId == packet.getContainerId()) player.containerMenu.setData(packet.getId(), packet.getValue());
    }

    @Override
    public void handleSetExperience(ClientboundSetExperiencePacket packet) {
        // Only the level is set here; the game also updates the experience progress bar and total
        // points.
        minecraft.player.experienceLevel = packet.getExperienceLevel();
    }

    @Override
    public void handleContainerClose(ClientboundContainerClosePacket packet) {
        minecraft.player.clientSideCloseContainer();
    }
}
