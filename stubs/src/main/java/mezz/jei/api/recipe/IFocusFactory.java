// Stand-in for JEI's IFocusFactory (mezz.jei.api.recipe): only the members the mod calls.
package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.ITypedIngredient;

public interface IFocusFactory {
    <V> IFocus<V> createFocus(RecipeIngredientRole role, ITypedIngredient<V> ingredient);
}
