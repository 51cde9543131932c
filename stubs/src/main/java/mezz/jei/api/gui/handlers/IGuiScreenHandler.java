// Stand-in for JEI's IGuiScreenHandler (mezz.jei.api.gui.handlers): maps a screen to its GUI area or null.
package mezz.jei.api.gui.handlers;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface IGuiScreenHandler<T extends Screen> {
    IGuiProperties apply(T screen);
}
