// Stand-in for Minecraft's TrappedChestBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

public class TrappedChestBlock extends ChestBlock {
}
