// Stand-in for Minecraft's LevelResource (net.minecraft.world.level.storage): a path inside a world save.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");

    public String getId() { return id; }
}
