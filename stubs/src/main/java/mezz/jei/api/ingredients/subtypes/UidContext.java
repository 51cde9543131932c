// Stand-in for JEI's UidContext (mezz.jei.api.ingredients.subtypes).
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient, Recipe
}
