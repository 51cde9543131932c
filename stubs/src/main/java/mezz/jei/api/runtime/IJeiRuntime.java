// Stand-in for JEI's IJeiRuntime (mezz.jei.api.runtime): only the members the mod calls.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();

    IIngredientFilter getIngredientFilter();

    IIngredientVisibility getIngredientVisibility();

    IBookmarkManager getBookmarkManager();

    IJeiKeyMappings getKeyMappings();

    IJeiHelpers getJeiHelpers();

    IRecipesGui getRecipesGui();
}
