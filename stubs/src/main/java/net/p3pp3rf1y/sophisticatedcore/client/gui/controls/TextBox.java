// Stand-in for Sophisticated Core's TextBox (net.p3pp3rf1y.sophisticatedcore.client.gui.controls): a one-line
// text field that takes typed characters while focused and tells its responder of every change.
package net.p3pp3rf1y.sophisticatedcore.client.gui.controls;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Dimension;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Position;
import org.lwjgl.glfw.GLFW;

/**
 * Only backspace and enter are handled, and there is no cursor, so text is only added or removed
 * at its end, unlike Sophisticated Core's TextBox, which also moves a cursor and edits at it.
 */
public class TextBox extends WidgetBase {
    private String value = "";
    private Consumer<String> responder = text -> {
    };

    public TextBox(Position position, Dimension dimension) {
        super(position, dimension);
    }

    public void setValue(String value) {
        this.value = value;
        responder.accept(value);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        setFocused(isMouseOver(mouseX, mouseY));
        return isFocused();
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!isFocused())
            return false;
        if (key == GLFW.GLFW_KEY_BACKSPACE && !value.isEmpty())
            setValue(value.substring(0, value.length() - 1));
        else if (key == GLFW.GLFW_KEY_ENTER)
            setFocused(false);
        return true;
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!isFocused() || character < ' ')
            return false;
        setValue(value + character);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        graphics.drawString(Minecraft.getInstance().font, value + (isFocused() ? "_" : ""), x + 3, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
