/*
 * Checks InspectionNetwork.Snapshot's stream codec and InspectionNetwork.same. A snapshot survives
 * an encode and decode through a RegistryFriendlyByteBuf. The decoder throws
 * IllegalArgumentException for curio counts of -1 and 4097. same() returns false for null, for a
 * different flag, for a different stack count, and for the same curios in another order. The
 * snapshot helper builds two curios and varies only the stone stack's count.
 */
package com.chad.tensurastatusmenus.inspection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class InspectionNetworkTest {
    private static final UUID TARGET = UUID.randomUUID();

    private static RegistryFriendlyByteBuf buffer() {
        // Wraps an unpooled heap buffer with the built-in registries, which the item stack codec
        // needs.
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
    }

    private static InspectionNetwork.Snapshot snapshot(int count) {
        return new InspectionNetwork.Snapshot(3, TARGET, true, List.of(
                new InspectionNetwork.Curio("ring", 1, false, new ItemStack(Items.STONE, count)),
                new InspectionNetwork.Curio("necklace", 0, true, new ItemStack(Items.IRON_INGOT))));
    }

    @Test
    void snapshotRoundTrips() {
        var buf = buffer();
        InspectionNetwork.Snapshot.CODEC.encode(buf, snapshot(2));
        var decoded = InspectionNetwork.Snapshot.CODEC.decode(buf);
        // The curios are compared with same() because they hold item stacks.
        assertTrue(InspectionNetwork.same(snapshot(2), decoded));
        assertEquals(3, decoded.menu());
        assertEquals(TARGET, decoded.target());
    }

    @Test
    void decoderRefusesCountsOutsideTheLimit() {
        for (int count : new int[] {-1, 4097}) {
            var buf = buffer();
            // Writes the header fields by hand in the order the codec reads them: menu varint,
            // target UUID, flag, then the curio count. No entries follow, because decoding must
            // fail on the count itself.
            buf.writeVarInt(1);
            buf.writeUUID(TARGET);
            buf.writeBoolean(true);
            buf.writeVarInt(count);
            assertThrows(IllegalArgumentException.class, () -> InspectionNetwork.Snapshot.CODEC.decode(buf));
        }
    }

    @Test
    void sameComparesEveryField() {
        assertTrue(InspectionNetwork.same(snapshot(1), snapshot(1)));
        assertFalse(InspectionNetwork.same(snapshot(1), snapshot(2)));
        assertFalse(InspectionNetwork.same(snapshot(1), null));
        // Differs only in the boolean.
        var other = new InspectionNetwork.Snapshot(3, TARGET, false, snapshot(1).curios());
        assertFalse(InspectionNetwork.same(snapshot(1), other));
        // Same two curios swapped, so order counts.
        var reordered = new InspectionNetwork.Snapshot(3, TARGET, true, List.of(snapshot(1).curios().get(1), snapshot(1).curios().get(0)));
        assertFalse(InspectionNetwork.same(snapshot(1), reordered));
    }
}
