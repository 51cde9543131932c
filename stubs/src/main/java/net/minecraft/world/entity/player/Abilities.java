// Stand-in for Minecraft's Abilities (net.minecraft.world.entity.player): creative flags.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean mayfly;
    public boolean instabuild;
}
