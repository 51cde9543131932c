// Stand-in for JEI's IFocus (mezz.jei.api.recipe): an ingredient and the role it is looked up in.
package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.ITypedIngredient;

public interface IFocus<V> {
    ITypedIngredient<V> getTypedValue();

    RecipeIngredientRole getRole();
}
