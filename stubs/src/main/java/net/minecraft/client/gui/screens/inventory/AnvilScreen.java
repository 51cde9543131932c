// Stand-in for Minecraft's AnvilScreen (net.minecraft.client.gui.screens.inventory): the anvil with its rename box; a
// changed name renames on the client menu and is sent to the server.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundRenameItemPacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public class AnvilScreen extends AbstractContainerScreen<AnvilMenu> {
    private EditBox name;
    private ItemStack shownInput = ItemStack.EMPTY;

    public AnvilScreen(AnvilMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        titleLabelX = 60;
    }

    @Override
    protected void init() {
        super.init();
        name = new EditBox(font, leftPos + 62, topPos + 24, 103, 12, Component.translatable("container.repair"));
        name.setBordered(false);
        name.setMaxLength(50);
        name.setValue("");
        name.setResponder(this::onNameChanged);
        shownInput = ItemStack.EMPTY;
        checkInput();
        addWidget(name);
    }

    @Override
    public void resize(Minecraft minecraft, int width, int height) {
        String value = name == null ? "" : name.getValue();
        init(minecraft, width, height);
        name.setValue(value);
    }

    // A new item in the first slot puts its name in the box (an empty slot clears and locks it).
    private void checkInput() {
        ItemStack input = menu.getSlot(0).getItem();
        if (input == shownInput) return;
        shownInput = input;
        name.setValue(input.isEmpty() ? "" : input.getHoverName().getString());
        name.setEditable(!input.isEmpty());
    }

    private void onNameChanged(String value) {
        if (!menu.getSlot(0).hasItem() || minecraft == null || minecraft.getConnection() == null) return;
        if (menu.setItemName(value)) minecraft.getConnection().send(new ServerboundRenameItemPacket(value));
    }

    @Override
    public void tick() {
        super.tick();
        checkInput();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return name.keyPressed(keyCode, scanCode, modifiers) || name.canConsumeInput() || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        checkInput();
        super.render(graphics, mouseX, mouseY, partialTick);
        name.render(graphics, mouseX, mouseY, partialTick);
    }
}
