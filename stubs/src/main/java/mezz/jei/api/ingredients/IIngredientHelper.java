// Stand-in for JEI's IIngredientHelper (mezz.jei.api.ingredients): identity and search data of an ingredient.
package mezz.jei.api.ingredients;

import mezz.jei.api.ingredients.subtypes.UidContext;
import net.minecraft.resources.ResourceLocation;

public interface IIngredientHelper<V> {
    Object getUid(V ingredient, UidContext context);

    String getDisplayName(V ingredient);

    ResourceLocation getResourceLocation(V ingredient);

    boolean isValidIngredient(V ingredient);
}
