// Stand-in for Minecraft's EnchantmentMenu (net.minecraft.world.inventory): item and lapis slots, three offers with costs and clues.
package net.minecraft.world.inventory;

import java.util.Random;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;

public class EnchantmentMenu extends AbstractContainerMenu {
    private final SimpleContainer enchantSlots = new SimpleContainer(2) {
        @Override
        public int getMaxStackSize() { return 64; }
    };
    private final ContainerLevelAccess access;
    private final DataSlot enchantmentSeed = DataSlot.standalone();
    public final int[] costs = new int[3];
    public final int[] enchantClue = {-1, -1, -1};
    public final int[] levelClue = {-1, -1, -1};

    public EnchantmentMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }

    public EnchantmentMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ENCHANTMENT, id);
        this.access = access;
        addSlot(new Slot(enchantSlots, 0, 15, 47) {
            @Override
            public int getMaxStackSize() { return 1; }
        });
        addSlot(new Slot(enchantSlots, 1, 35, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) { return stack.is(Items.LAPIS_LAZULI); }
        });
        addPlayerSlots(inventory, 8, 84);
        for (int i = 0; i < 3; i++) addDataSlot(arraySlot(costs, i));
        addDataSlot(enchantmentSeed).set(inventory.player.getEnchantmentSeed());
        for (int i = 0; i < 3; i++) addDataSlot(arraySlot(enchantClue, i));
        for (int i = 0; i < 3; i++) addDataSlot(arraySlot(levelClue, i));
        enchantSlots.addListener(this::slotsChanged);
    }

    private static DataSlot arraySlot(int[] array, int i) {
        return new DataSlot() {
            public int get() { return array[i]; }

            public void set(int v) { array[i] = v; }
        };
    }

    // Offers are worked out on the server only: costs from the seed, one enchantment clue per offer.
    @Override
    public void slotsChanged(Container container) {
        ItemStack item = enchantSlots.getItem(0);
        // Books and other items that cannot take damage are refused here, unlike Minecraft, which
        // accepts any enchantable item and turns a book into an enchanted book.
        if (item.isEmpty() || !item.isDamageableItem() || item.isEnchanted()) {
            for (int i = 0; i < 3; i++) {
                costs[i] = 0;
                enchantClue[i] = -1;
                levelClue[i] = -1;
            }
            return;
        }
        access.execute((level, pos) -> {
            Random random = new Random(enchantmentSeed.get());
            // Costs come from the seed alone here, unlike Minecraft, which scales them with the
            // bookshelves around the table.
            int base = random.nextInt(8) + 1;
            int[] offered = {Math.max(base / 3, 1), base * 2 / 3 + 1, Math.max(base, 1)};
            int count = BuiltInRegistries.ENCHANTMENT.keySet().size();
            for (int i = 0; i < 3; i++) {
                costs[i] = offered[i] < i + 1 ? 0 : offered[i];
                Random pick = new Random(enchantmentSeed.get() + i);
                // The clue is any registered enchantment, whether or not it suits the item, unlike
                // Minecraft, which picks only from enchantments that fit the item and cost.
                int index = costs[i] > 0 && count > 0 ? pick.nextInt(count) : -1;
                enchantClue[i] = index;
                Enchantment enchantment = index < 0 ? null : BuiltInRegistries.ENCHANTMENT.byId(index);
                levelClue[i] = enchantment == null ? -1 : Math.max(1, Math.min(enchantment.maxLevel(), costs[i] / 3 + 1));
            }
            broadcastChanges();
        });
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= costs.length) return false;
        ItemStack item = enchantSlots.getItem(0);
        ItemStack lapis = enchantSlots.getItem(1);
        int needed = id + 1;
        boolean creative = player.getAbilities().instabuild;
        if ((lapis.isEmpty() || lapis.getCount() < needed) && !creative) return false;
        if (costs[id] <= 0 || item.isEmpty() || (player.experienceLevel < needed || player.experienceLevel < costs[id]) && !creative)
            return false;
        access.execute((level, pos) -> {
            Enchantment enchantment = BuiltInRegistries.ENCHANTMENT.byId(enchantClue[id]);
            if (enchantment == null) return;
            ItemEnchantments current = item.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            // Only the one clued enchantment is added here, unlike Minecraft, which may add
            // several at once.
            item.set(DataComponents.ENCHANTMENTS, current.with(Holder.direct(enchantment), levelClue[id]));
            player.onEnchantmentPerformed(item, needed);
            if (!creative) lapis.shrink(needed);
            enchantSlots.setChanged();
            enchantmentSeed.set(player.getEnchantmentSeed());
            slotsChanged(enchantSlots);
        });
        return true;
    }

    public int getGoldCount() {
        ItemStack lapis = enchantSlots.getItem(1);
        return lapis.isEmpty() ? 0 : lapis.getCount();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, enchantSlots));
    }

    @Override
    public boolean stillValid(Player player) { return stillValid(access, player, Blocks.ENCHANTING_TABLE); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return quickMoveBetween(player, index, 2); }
}
