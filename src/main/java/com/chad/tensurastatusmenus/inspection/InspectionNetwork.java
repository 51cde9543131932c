/*
 * Defines the server-to-client payload carrying an inspected player's Curios equipment, its wire
 * format, and the comparison used to skip resending unchanged snapshots. init registers the
 * payload and adds InspectionSync's open, tick, close and logout listeners to the game event bus.
 * Each received snapshot is handed to receiver on the main thread.
 */
package com.chad.tensurastatusmenus.inspection;

import com.chad.tensurastatusmenus.TensuraStatusMenus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.HandlerThread;

public final class InspectionNetwork {
    /**
     * Client code replaces this to show incoming snapshots; the default discards them.
     */
    public static Consumer<Snapshot> receiver = snapshot -> {};

    private InspectionNetwork() { }

    public static void init(IEventBus modBus) {
        // The channel is optional, so clients without it can still connect; InspectionSync checks
        // hasChannel before sending.
        modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1").optional()
                .executesOn(HandlerThread.MAIN)
                .playToClient(Snapshot.TYPE, Snapshot.CODEC, (payload, context) -> receiver.accept(payload)));
        NeoForge.EVENT_BUS.addListener(InspectionSync::opened);
        NeoForge.EVENT_BUS.addListener(InspectionSync::tick);
        NeoForge.EVENT_BUS.addListener(InspectionSync::closed);
        NeoForge.EVENT_BUS.addListener(InspectionSync::logout);
    }

    /**
     * A null on either side counts as changed, so the first comparison against nothing always
     * resends. The check depends on order: the same items in a different order count as different.
     * Stacks are compared with ItemStack.matches, which checks item, count and components.
     */
    public static boolean same(Snapshot a, Snapshot b) {
        if (a == null || b == null || a.menu != b.menu || !a.target.equals(b.target)
                || a.curiosAvailable != b.curiosAvailable || a.curios.size() != b.curios.size()) {
            return false;
        }
        for (int i = 0; i < a.curios.size(); i++) {
            var old = a.curios.get(i);
            var now = b.curios.get(i);
            if (!old.identifier.equals(now.identifier) || old.slot != now.slot || old.cosmetic != now.cosmetic
                    || !ItemStack.matches(old.stack, now.stack)) {
                return false;
            }
        }
        return true;
    }

    public record Snapshot(int menu, UUID target, boolean curiosAvailable, List<Curio> curios)
            implements CustomPacketPayload {
        public static final Type<Snapshot> TYPE = new Type<>(TensuraStatusMenus.id("invsee_equipment"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC = StreamCodec.ofMember((payload, buf) -> {
            buf.writeVarInt(payload.menu);
            buf.writeUUID(payload.target);
            buf.writeBoolean(payload.curiosAvailable);
            buf.writeVarInt(payload.curios.size());
            for (Curio curio : payload.curios) {
                // Identifiers are capped at 256 characters on both write and read.
                buf.writeUtf(curio.identifier, 256);
                buf.writeVarInt(curio.slot);
                buf.writeBoolean(curio.cosmetic);
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, curio.stack);
            }
        }, buf -> {
            int menu = buf.readVarInt();
            UUID target = buf.readUUID();
            boolean available = buf.readBoolean();
            int count = buf.readVarInt();
            // The count is checked before the list is sized, so a negative or huge value fails at
            // once instead of allocating.
            if (count < 0 || count > 4096) throw new IllegalArgumentException("Invalid inspected equipment count");
            var curios = new ArrayList<Curio>(count);
            for (int i = 0; i < count; i++) {
                // Java evaluates arguments left to right, so the fields are read in the order the
                // encoder wrote them.
                curios.add(new Curio(buf.readUtf(256), buf.readVarInt(), buf.readBoolean(),
                        ItemStack.OPTIONAL_STREAM_CODEC.decode(buf)));
            }
            return new Snapshot(menu, target, available, List.copyOf(curios));
        });
        @Override public Type<Snapshot> type() { return TYPE; }
    }

    public record Curio(String identifier, int slot, boolean cosmetic, ItemStack stack) { }
}
