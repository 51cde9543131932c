// Stand-in for JEI's IGuiProperties (mezz.jei.api.gui.handlers): the GUI area a screen reports.
package mezz.jei.api.gui.handlers;

import net.minecraft.client.gui.screens.Screen;

public interface IGuiProperties {
    Class<? extends Screen> screenClass();

    int guiLeft();

    int guiTop();

    int guiXSize();

    int guiYSize();

    int screenWidth();

    int screenHeight();
}
