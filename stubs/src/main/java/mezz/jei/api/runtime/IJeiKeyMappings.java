// Stand-in for JEI's IJeiKeyMappings (mezz.jei.api.runtime): the key mappings JEI registers.
package mezz.jei.api.runtime;

import net.minecraft.client.KeyMapping;

public interface IJeiKeyMappings {
    KeyMapping getShowRecipe();

    KeyMapping getShowUses();

    KeyMapping getBookmark();
}
