// Stand-in for Curios' CuriosApi (top.theillusivec4.curios.api): each player's curios inventory (necklace, ring x2, back, charm x16), made on first use.
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    private static final Map<UUID, ICuriosItemHandler> INVENTORIES = new HashMap<>();

    private CuriosApi() {}

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return Optional.empty();
        // This stub keeps each player's inventory in a static map by UUID, with fixed slot types,
        // unlike Curios, which attaches the inventory to the entity and takes slot types from
        // data.
        return Optional.of(INVENTORIES.computeIfAbsent(entity.getUUID(), id -> {
            Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
            curios.put("necklace", new Stacks(1, true));
            curios.put("ring", new Stacks(2, true));
            curios.put("back", new Stacks(1, false));
            curios.put("charm", new Stacks(16, false));
            return () -> curios;
        }));
    }

    private record Stacks(IDynamicStackHandler getStacks, IDynamicStackHandler getCosmeticStacks, boolean hasCosmetic)
            implements ICurioStacksHandler {
        Stacks(int size, boolean cosmetic) { this(handler(size), handler(cosmetic ? size : 0), cosmetic); }

        @Override
        public int getSlots() { return getStacks.getSlots(); }
    }

    private static IDynamicStackHandler handler(int size) {
        NonNullList<ItemStack> stacks = NonNullList.withSize(size, ItemStack.EMPTY);
        return new IDynamicStackHandler() {
            public int getSlots() { return stacks.size(); }

            public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

            public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }
        };
    }
}
