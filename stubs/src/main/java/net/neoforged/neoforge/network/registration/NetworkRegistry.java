// Stand-in for NeoForge's NetworkRegistry (net.neoforged.neoforge.network.registration): registered payloads and their handlers.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> toServer, IPayloadHandler<?> toClient) {}

    private static final Map<ResourceLocation, Entry> PAYLOADS = new HashMap<>();
    // The client's player, for client handlers' context (the host points it at Minecraft's player).
    public static Supplier<Player> clientPlayer = () -> null;

    private NetworkRegistry() {}

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
                         IPayloadHandler<?> toServer, IPayloadHandler<?> toClient) {
        // A second registration of an id is merged here: the new codec replaces the old, and a
        // handler left null keeps the earlier one. NeoForge instead rejects a payload id
        // registered twice.
        Entry old = PAYLOADS.get(type.id());
        PAYLOADS.put(type.id(), new Entry(codec, toServer != null ? toServer : old == null ? null : old.toServer,
                toClient != null ? toClient : old == null ? null : old.toClient));
    }

    public static boolean has(CustomPacketPayload.Type<?> type) { return PAYLOADS.containsKey(type.id()); }

    // Writes the payload with its codec and reads it back, as the wire would.
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T roundTrip(T payload, RegistryAccess registries) {
        Entry entry = PAYLOADS.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        var codec = (StreamCodec<RegistryFriendlyByteBuf, T>) entry.codec;
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes");
        return decoded;
    }

    // Runs the handler of the receiving side: the server's for a server listener, else the client's.
    @SuppressWarnings("unchecked")
    public static void handle(CustomPacketPayload payload, Player player, PacketListener listener) {
        Entry entry = PAYLOADS.get(payload.type().id());
        boolean server = listener instanceof ServerGamePacketListener;
        var handler = (IPayloadHandler<CustomPacketPayload>) (entry == null ? null : server ? entry.toServer : entry.toClient);
        if (handler == null) throw new IllegalStateException("No " + (server ? "server" : "client") + " handler for " + payload.type().id());
        handler.handle(payload, new IPayloadContext() {
            public Player player() { return player; }

            public PacketListener listener() { return listener; }
        });
    }
}
