// Stand-in for JEI's IIngredientType (mezz.jei.api.ingredients): names a kind of ingredient.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    String getUid();

    Class<? extends T> getIngredientClass();
}
