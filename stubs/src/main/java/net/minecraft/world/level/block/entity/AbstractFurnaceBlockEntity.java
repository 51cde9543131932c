// Stand-in for Minecraft's AbstractFurnaceBlockEntity (net.minecraft.world.level.block.entity): input, fuel, result and the burn/cook clock.
package net.minecraft.world.level.block.entity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fuel and smelting come from two fixed maps of a few items, where Minecraft reads fuel values and
 * recipes from game data. The blast furnace takes only raw iron and the smoker only beef. Smelting
 * gives no experience and changes no lit state.
 */
public class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    private static final Map<Item, Integer> FUEL = Map.of(Items.COAL, 1600, Items.OAK_LOG, 300, Items.OAK_PLANKS, 300, Items.STICK, 100);
    private static final Map<Item, Item> SMELTING = Map.of(Items.RAW_IRON, Items.IRON_INGOT, Items.BEEF, Items.COOKED_BEEF, Items.COBBLESTONE, Items.STONE);

    public enum Kind {
        FURNACE("container.furnace", "Furnace", 200), BLAST_FURNACE("container.blast_furnace", "Blast Furnace", 100),
        SMOKER("container.smoker", "Smoker", 100);

        final String title, fallback;
        final int cookTime;

        Kind(String title, String fallback, int cookTime) {
            this.title = title;
            this.fallback = fallback;
            this.cookTime = cookTime;
        }

        boolean accepts(Item input) {
            return this == FURNACE || this == BLAST_FURNACE && input == Items.RAW_IRON || this == SMOKER && input == Items.BEEF;
        }
    }

    private final Kind kind;
    private int litTime, litDuration, cookingProgress, cookingTotalTime;
    protected final ContainerData dataAccess = new ContainerData() {
        public int get(int i) {
            return switch (i) { case 0 -> litTime; case 1 -> litDuration; case 2 -> cookingProgress; case 3 -> cookingTotalTime; default -> 0; };
        }

        public void set(int i, int v) {
            switch (i) { case 0 -> litTime = v; case 1 -> litDuration = v; case 2 -> cookingProgress = v; case 3 -> cookingTotalTime = v; default -> {} }
        }

        public int getCount() { return 4; }
    };

    public AbstractFurnaceBlockEntity(Kind kind, BlockPos pos, BlockState state) {
        super(pos, state, 3);
        this.kind = kind;
    }

    public static boolean isFuel(ItemStack stack) { return FUEL.containsKey(stack.getItem()); }

    private ItemStack resultFor(ItemStack input) {
        Item out = SMELTING.get(input.getItem());
        return out != null && kind.accepts(input.getItem()) ? new ItemStack(out) : ItemStack.EMPTY;
    }

    private boolean canSmelt(ItemStack result) {
        ItemStack held = items.get(2);
        return !result.isEmpty() && (held.isEmpty() || ItemStack.isSameItemSameComponents(held, result) && held.getCount() < held.getMaxStackSize());
    }

    // One game tick: burn fuel while there is something to smelt, cook, and move the result out.
    public void serverTick() {
        // Minecraft's serverTick is static and takes the level, position, state and entity; here,
        // swapping the input never resets cooking progress.
        ItemStack input = items.get(0), fuel = items.get(1);
        ItemStack result = resultFor(input);
        if (litTime > 0) litTime--;
        if (litTime <= 0 && canSmelt(result) && isFuel(fuel)) {
            litTime = litDuration = FUEL.get(fuel.getItem());
            fuel.shrink(1);
        }
        if (litTime > 0 && canSmelt(result)) {
            cookingTotalTime = kind.cookTime;
            if (++cookingProgress >= cookingTotalTime) {
                cookingProgress = 0;
                if (items.get(2).isEmpty()) items.set(2, result);
                else items.get(2).grow(1);
                input.shrink(1);
            }
        } else cookingProgress = litTime > 0 ? cookingProgress : Math.max(0, cookingProgress - 2);
    }

    @Override
    public Component getDisplayName() { return Component.translatableWithFallback(kind.title, kind.fallback); }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return switch (kind) {
            case FURNACE -> new FurnaceMenu(id, inventory, this, dataAccess);
            case BLAST_FURNACE -> new BlastFurnaceMenu(id, inventory, this, dataAccess);
            case SMOKER -> new SmokerMenu(id, inventory, this, dataAccess);
        };
    }
}
