// Stand-in for Minecraft's MinecraftServer (net.minecraft.server): the integrated server's level, players and tick.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private int tickCount;
    // The save folder of the world.
    public Path worldDir = Path.of("saves", "world");

    public ServerLevel overworld() { return overworld; }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()); }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    // Logging out posts the event, closes the open menu and removes the player.
    public void removePlayer(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.containerMenu != player.inventoryMenu) player.doCloseContainer();
        player.discard();
        players.remove(player);
    }

    public void tick() {
        tickCount++;
        overworld.tick();
        for (ServerPlayer player : List.copyOf(players)) player.tick();
    }
}
