// Stand-in for NeoForge's PacketDistributor (net.neoforged.neoforge.network): sends payloads through the codec to the other side.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        player.connection.send(new ClientboundCustomPayloadPacket(NetworkRegistry.roundTrip(payload, player.level().registryAccess())));
        for (CustomPacketPayload p : more)
            player.connection.send(new ClientboundCustomPayloadPacket(NetworkRegistry.roundTrip(p, player.level().registryAccess())));
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        var connection = Minecraft.getInstance().getConnection();
        // Payloads to the server are encoded with RegistryAccess.BUILTIN here, not with the
        // registries of the client's connection as in NeoForge.
        connection.send(new ServerboundCustomPayloadPacket(NetworkRegistry.roundTrip(payload, RegistryAccess.BUILTIN)));
        for (CustomPacketPayload p : more)
            connection.send(new ServerboundCustomPayloadPacket(NetworkRegistry.roundTrip(p, RegistryAccess.BUILTIN)));
    }
}
