// Stand-in for JEI's IIngredientManager (mezz.jei.api.runtime): only the members the mod and host call.
package mezz.jei.api.runtime;

import java.util.Collection;
import java.util.Optional;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

public interface IIngredientManager {
    Collection<IIngredientType<?>> getRegisteredIngredientTypes();

    <V> Collection<V> getAllIngredients(IIngredientType<V> type);

    <V> IIngredientHelper<V> getIngredientHelper(IIngredientType<V> type);

    <V> IIngredientRenderer<V> getIngredientRenderer(IIngredientType<V> type);

    <V> Optional<ITypedIngredient<V>> createTypedIngredient(IIngredientType<V> type, V ingredient, boolean normalize);

    void registerIngredientListener(IIngredientListener listener);

    interface IIngredientListener {
        <V> void onIngredientsAdded(IIngredientHelper<V> helper, Collection<ITypedIngredient<V>> ingredients);

        <V> void onIngredientsRemoved(IIngredientHelper<V> helper, Collection<ITypedIngredient<V>> ingredients);
    }
}
