/*
 * Carries station-window traffic over a two-way custom payload channel: clients send Request
 * packets, and the server answers with Reply packets, with both handlers running on the main
 * thread. Requests from server players go to StationMenus.request, and replies go to the
 * replaceable replies consumer. init also subscribes StationMenus' tick, logout and dimension
 * handlers on the game event bus. reply builds its answer from the player's current container id
 * and the request's serial.
 */
package com.chad.tensurastatusmenus.station;

import com.chad.tensurastatusmenus.TensuraStatusMenus;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.HandlerThread;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class StationNetwork {
    /**
     * Values for Request.action; this class only transports them and leaves their meaning to
     * StationMenus.
     */
    public static final int TRACK = 0;
    public static final int OPEN = 1;
    public static final int FOCUS = 2;
    public static final int CLOSE = 3;

    /**
     * Sink for replies received by the client; it defaults to a no-op, so replies are dropped
     * until something assigns a handler.
     */
    public static Consumer<Reply> replies = ignored -> {};

    private StationNetwork() {
    }

    public static void init(IEventBus bus) {
        bus.addListener((RegisterPayloadHandlersEvent event) -> {
            // Protocol version "1". optional() lets peers without this channel still connect, and
            // HandlerThread.MAIN lets handlers touch world and menu state directly.
            PayloadRegistrar registrar = event.registrar("1").optional().executesOn(HandlerThread.MAIN);

            registrar.playToServer(Request.TYPE, Request.CODEC, (Request request, IPayloadContext context) -> {
                // Requests whose context player is not a ServerPlayer are ignored.
                if (context.player() instanceof ServerPlayer player) {
                    StationMenus.request(player, request);
                }
            });

            registrar.playToClient(Reply.TYPE, Reply.CODEC, (reply, ignored) -> replies.accept(reply));
        });

        NeoForge.EVENT_BUS.addListener(StationMenus::tick);
        NeoForge.EVENT_BUS.addListener(StationMenus::logout);
        NeoForge.EVENT_BUS.addListener(StationMenus::dimension);
    }

    static void reply(ServerPlayer player, Request request, boolean accepted) {
        // The container id is read at send time, so calling this after the request has opened or
        // closed a menu reports the new menu; the serial is echoed so the client can pair the
        // reply with its request.
        PacketDistributor.sendToPlayer(player, new Reply(player.containerMenu.containerId, request.serial, accepted));
    }

    public record Request(int action, int menu, BlockPos pos, int serial) implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(TensuraStatusMenus.id("station_window"));
        /**
         * The writer and reader must use the same field order: action, menu, pos, serial.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC = StreamCodec.ofMember(
                (request, buf) -> {
                    buf.writeVarInt(request.action);
                    buf.writeVarInt(request.menu);
                    buf.writeBlockPos(request.pos);
                    buf.writeVarInt(request.serial);
                },
                buf -> new Request(buf.readVarInt(), buf.readVarInt(), buf.readBlockPos(), buf.readVarInt())
        );

        @Override
        public Type<Request> type() {
            return TYPE;
        }
    }

    public record Reply(int menu, int serial, boolean accepted) implements CustomPacketPayload {
        public static final Type<Reply> TYPE = new Type<>(TensuraStatusMenus.id("station_window_reply"));
        /**
         * The field order menu, serial, accepted must match between writer and reader.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Reply> CODEC = StreamCodec.ofMember(
                (reply, buf) -> {
                    buf.writeVarInt(reply.menu);
                    buf.writeVarInt(reply.serial);
                    buf.writeBoolean(reply.accepted);
                },
                buf -> new Reply(buf.readVarInt(), buf.readVarInt(), buf.readBoolean())
        );

        @Override
        public Type<Reply> type() {
            return TYPE;
        }
    }
}
