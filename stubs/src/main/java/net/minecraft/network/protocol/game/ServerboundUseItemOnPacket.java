// Stand-in for Minecraft's ServerboundUseItemOnPacket (net.minecraft.network.protocol.game): using a block.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Lacks the sequence number the game's packet carries.
 */
public record ServerboundUseItemOnPacket(InteractionHand hand, BlockHitResult hitResult) implements Packet<ServerGamePacketListener> {
    @Override
    public void handle(ServerGamePacketListener listener) { listener.handleUseItemOn(this); }

    public InteractionHand getHand() { return hand; }

    public BlockHitResult getHitResult() { return hitResult; }
}
