/*
 * Gathers every non-empty Curios item a player wears into Curio records for an inspection
 * snapshot. For each slot type, regular stacks come first, then cosmetic ones when present, each
 * with its slot index. A player with no Curios inventory gives an empty list; the result is
 * unmodifiable.
 */
package com.chad.tensurastatusmenus.inspection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

import top.theillusivec4.curios.api.CuriosApi;

final class CuriosInspection {
    private CuriosInspection() {
    }

    static List<InspectionNetwork.Curio> equipped(ServerPlayer player) {
        var result = new ArrayList<InspectionNetwork.Curio>();
        CuriosApi.getCuriosInventory(player).ifPresent(inventory -> inventory.getCurios().forEach((id, stacks) -> {
            append(result, id, false, stacks.getStacks());
            if (stacks.hasCosmetic()) {
                append(result, id, true, stacks.getCosmeticStacks());
            }
        }));
        return List.copyOf(result);
    }

    private static void append(List<InspectionNetwork.Curio> output, String id, boolean cosmetic, IItemHandler items) {
        for (int slot = 0; slot < items.getSlots(); slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                // The stack is copied so a stored snapshot keeps the old contents when the live
                // item changes, which InspectionNetwork.same depends on.
                output.add(new InspectionNetwork.Curio(id, slot, cosmetic, stack.copy()));
            }
        }
    }
}
