// Stand-in for JEI's IIngredientVisibility (mezz.jei.api.runtime): listeners told when an ingredient is hidden or shown.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.ITypedIngredient;

public interface IIngredientVisibility {
    void registerListener(IListener listener);

    interface IListener {
        <V> void onIngredientVisibilityChanged(ITypedIngredient<V> ingredient, boolean visible);
    }
}
