// Stand-in for Minecraft's Player (net.minecraft.world.entity.player): inventory, menus, ender chest, levels and reach.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    protected PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public int experienceLevel;
    protected int enchantmentSeed = 1;

    protected Player(Level level, UUID uuid, String name) {
        super(level, uuid);
        this.name = name;
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public Inventory getInventory() { return inventory; }

    public PlayerEnderChestContainer getEnderChestInventory() { return enderChestInventory; }

    public Abilities getAbilities() { return abilities; }

    public FoodData getFoodData() { return foodData; }

    public boolean isCreative() { return abilities.instabuild; }

    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() { containerMenu = inventoryMenu; }

    // Posts the tick events around the base tick and drops a menu that is no longer valid.
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (!level().isClientSide() && containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
            containerMenu = inventoryMenu;
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE) + (isCreative() ? 0.5 : 0.0); }

    // True when the block's cube lies within reach (plus the slack) of the eyes.
    public boolean canInteractWithBlock(BlockPos pos, double slack) {
        double reach = blockInteractionRange() + slack;
        Vec3 eye = getEyePosition();
        double dx = Math.max(Math.max(pos.getX() - eye.x, eye.x - (pos.getX() + 1)), 0);
        double dy = Math.max(Math.max(pos.getY() - eye.y, eye.y - (pos.getY() + 1)), 0);
        double dz = Math.max(Math.max(pos.getZ() - eye.z, eye.z - (pos.getZ() + 1)), 0);
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    public boolean mayInteract(Level level, BlockPos pos) { return true; }

    public void drop(ItemStack stack, boolean includeThrower) {
        // Records the stack in the level's list instead of spawning an item entity as Minecraft
        // does, and ignores includeThrower.
        if (!stack.isEmpty()) level().droppedItems.add(stack);
    }

    public int getEnchantmentSeed() { return enchantmentSeed; }

    public void onEnchantmentPerformed(ItemStack stack, int levels) {
        giveExperienceLevels(-levels);
        // Derives the next seed from the previous one, so the sequence repeats; Minecraft draws it
        // from the player's random source instead.
        enchantmentSeed = new java.util.Random(enchantmentSeed).nextInt();
    }

    public void giveExperienceLevels(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }
}
