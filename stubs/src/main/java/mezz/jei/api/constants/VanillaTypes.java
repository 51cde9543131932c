// Stand-in for JEI's VanillaTypes (mezz.jei.api.constants): the item stack ingredient type.
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;

public final class VanillaTypes {
    public static final IIngredientType<ItemStack> ITEM_STACK = new IIngredientType<>() {
        @Override
        public String getUid() {
            return "item_stack";
        }

        @Override
        public Class<? extends ItemStack> getIngredientClass() {
            return ItemStack.class;
        }
    };

    private VanillaTypes() {
    }
}
