// Stand-in for Minecraft's EditBox (net.minecraft.client.gui.components): a one-line text field with cursor and selection.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean isEditable = true;
    private boolean canLoseFocus = true;
    private int cursorPos;
    private int highlightPos;
    private int textColor = 0xFFE0E0E0;
    private int textColorUneditable = 0xFF707070;
    @Nullable private Component hint;
    @Nullable private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setEditable(boolean editable) { isEditable = editable; }

    public void setCanLoseFocus(boolean canLoseFocus) { this.canLoseFocus = canLoseFocus; }

    @Override
    public void setFocused(boolean focused) {
        if (canLoseFocus || focused) super.setFocused(focused);
    }

    public void setTextColor(int color) { textColor = color; }

    public void setTextColorUneditable(int color) { textColorUneditable = color; }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange();
        }
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        onValueChange();
    }

    public int getCursorPosition() { return cursorPos; }

    public String getHighlighted() { return value.substring(Math.min(cursorPos, highlightPos), Math.max(cursorPos, highlightPos)); }

    public void setHighlightPos(int position) { highlightPos = Math.max(0, Math.min(value.length(), position)); }

    public boolean canConsumeInput() { return visible && isFocused() && isEditable; }

    private void onValueChange() {
        if (responder != null) responder.accept(value);
    }

    // Replaces the selection with the text (control characters dropped), up to the maximum length.
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos);
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) if (c >= ' ' && c != 127) allowed.append(c);
        int room = maxLength - value.length() + (end - start);
        String inserted = allowed.length() > room ? allowed.substring(0, Math.max(0, room)) : allowed.toString();
        value = value.substring(0, start) + inserted + value.substring(end);
        moveCursorTo(start + inserted.length(), false);
        onValueChange();
    }

    // Deletes the selection, or the given number of characters from the cursor (negative = backwards).
    public void deleteChars(int count) {
        if (!getHighlighted().isEmpty()) {
            insertText("");
            return;
        }
        int target = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(cursorPos, target), end = Math.max(cursorPos, target);
        if (start == end) return;
        value = value.substring(0, start) + value.substring(end);
        moveCursorTo(start, false);
        onValueChange();
    }

    public void moveCursor(int delta, boolean extendSelection) { moveCursorTo(cursorPos + delta, extendSelection); }

    public void moveCursorTo(int position, boolean extendSelection) {
        cursorPos = Math.max(0, Math.min(value.length(), position));
        if (!extendSelection) highlightPos = cursorPos;
    }

    public void moveCursorToStart(boolean extendSelection) { moveCursorTo(0, extendSelection); }

    public void moveCursorToEnd(boolean extendSelection) { moveCursorTo(value.length(), extendSelection); }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        boolean shift = Screen.hasShiftDown();
        // Only select-all and the editing and cursor keys below are handled; Minecraft's field
        // also copies, cuts and pastes with Control and moves or deletes by word.
        if (Screen.hasControlDown() && keyCode == GLFW.GLFW_KEY_A) {
            moveCursorToEnd(false);
            setHighlightPos(0);
            return true;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> deleteChars(-1);
            case GLFW.GLFW_KEY_DELETE -> deleteChars(1);
            case GLFW.GLFW_KEY_LEFT -> moveCursor(-1, shift);
            case GLFW.GLFW_KEY_RIGHT -> moveCursor(1, shift);
            case GLFW.GLFW_KEY_HOME -> moveCursorToStart(shift);
            case GLFW.GLFW_KEY_END -> moveCursorToEnd(shift);
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Control characters and DEL are refused but the section sign is accepted, where
        // Minecraft's allowed-character check rejects it as well.
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    // A click inside puts the cursor at the clicked character.
    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - getX() - (bordered ? 4 : 0);
        int index = 0;
        while (index < value.length() && font.width(value.substring(0, index + 1)) <= offset) index++;
        moveCursorTo(index, Screen.hasShiftDown());
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        }
        int x = getX() + (bordered ? 4 : 0), y = bordered ? getY() + (height - 8) / 2 : getY();
        if (value.isEmpty() && !isFocused() && hint != null) {
            graphics.drawString(font, hint, x, y, 0xFF707070);
        } else {
            // The whole value is drawn from the left edge with no horizontal scrolling, clipping
            // or selection shading, where Minecraft's field scrolls to keep the cursor in view and
            // shades the selected text.
            graphics.drawString(font, value, x, y, isEditable ? textColor : textColorUneditable);
        }
        if (isFocused()) {
            int cursorX = x + font.width(value.substring(0, cursorPos));
            // The cursor is a steady bar, where Minecraft's field blinks it and shows an
            // underscore when the cursor sits at the end of the text.
            graphics.fill(cursorX, y - 1, cursorX + 1, y + 9, 0xFFD0D0D0);
        }
    }
}
