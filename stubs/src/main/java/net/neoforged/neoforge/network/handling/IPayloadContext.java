// Stand-in for NeoForge's IPayloadContext (net.neoforged.neoforge.network.handling): who a payload came from.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.PacketListener;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    PacketListener listener();

    // One thread holds client and server, so work runs at once.
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
