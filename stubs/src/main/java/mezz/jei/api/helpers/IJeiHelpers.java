// Stand-in for JEI's IJeiHelpers (mezz.jei.api.helpers): only the members the mod calls.
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.IFocusFactory;

public interface IJeiHelpers {
    IFocusFactory getFocusFactory();
}
