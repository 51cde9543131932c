// Stand-in for JEI's item stack helper and renderer (mezz.jei.library): names, ids, drawing and tooltips of stacks.
package mezz.jei.library;

import java.util.List;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.subtypes.UidContext;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class ItemStackIngredients implements IIngredientHelper<ItemStack>, IIngredientRenderer<ItemStack> {
    @Override
    public Object getUid(ItemStack stack, UidContext context) {
        // Only the item's registry id, so stacks of one item with different data share a uid;
        // JEI's helper also adds subtype data.
        return getResourceLocation(stack).toString();
    }

    @Override
    public String getDisplayName(ItemStack stack) {
        return stack.getHoverName().getString();
    }

    @Override
    public ResourceLocation getResourceLocation(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    @Override
    public boolean isValidIngredient(ItemStack stack) {
        return !stack.isEmpty();
    }

    @Override
    public void render(GuiGraphics graphics, ItemStack stack) {
        graphics.renderItem(stack, 0, 0);
    }

    @Override
    public List<Component> getTooltip(ItemStack stack, Item.TooltipContext context, Player player, TooltipFlag flag) {
        return stack.getTooltipLines(context, player, flag);
    }
}
