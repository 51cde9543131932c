// Stand-in for JEI's IGuiHandlerRegistration (mezz.jei.api.registration): only the members the mod calls.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGuiScreenHandler;
import net.minecraft.client.gui.screens.Screen;

public interface IGuiHandlerRegistration {
    <T extends Screen> void addGuiScreenHandler(Class<T> screenClass, IGuiScreenHandler<T> handler);
}
