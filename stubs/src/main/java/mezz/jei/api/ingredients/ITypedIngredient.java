// Stand-in for JEI's ITypedIngredient (mezz.jei.api.ingredients): an ingredient with its type.
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {
    IIngredientType<T> getType();

    T getIngredient();
}
