// Stand-in for Minecraft's PlayerEnderChestContainer (net.minecraft.world.inventory): a player's ender inventory and the chest it is open at.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;

/**
 * Has no fromTag or createTag of its own, which Minecraft's version uses to load and save the
 * contents.
 */
public class PlayerEnderChestContainer extends SimpleContainer {
    private EnderChestBlockEntity activeChest;

    public PlayerEnderChestContainer() { super(27); }

    public void setActiveChest(EnderChestBlockEntity chest) { activeChest = chest; }

    public boolean isActiveChest(EnderChestBlockEntity chest) { return activeChest == chest; }

    @Override
    public boolean stillValid(Player player) {
        return (activeChest == null || activeChest.stillValid(player)) && super.stillValid(player);
    }

    @Override
    public void startOpen(Player player) {
        if (activeChest != null) activeChest.startOpen(player);
    }

    @Override
    public void stopOpen(Player player) {
        if (activeChest != null) activeChest.stopOpen(player);
        activeChest = null;
    }
}
