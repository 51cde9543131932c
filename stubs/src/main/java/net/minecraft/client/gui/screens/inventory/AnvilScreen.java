// Stand-in for Minecraft's AnvilScreen (net.minecraft.client.gui.screens.inventory): the anvil with its rename box, which
// listens to its menu; a changed name renames on the client menu and is sent to the server.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundRenameItemPacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public class AnvilScreen extends AbstractContainerScreen<AnvilMenu> implements ContainerListener {
    private EditBox name;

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
        name.setEditable(menu.getSlot(0).hasItem());
        addWidget(name);
        // This listener is never removed here, unlike Minecraft, whose item-combiner screens
        // remove it when the screen is removed.
        menu.addSlotListener(this);
    }

    @Override
    public void resize(Minecraft minecraft, int width, int height) {
        String value = name == null ? "" : name.getValue();
        init(minecraft, width, height);
        name.setValue(value);
    }

    // A new item in the first slot puts its name in the box (an empty slot clears and locks it).
    @Override
    public void slotChanged(AbstractContainerMenu changed, int slot, ItemStack stack) {
        if (slot != 0) return;
        name.setValue(stack.isEmpty() ? "" : stack.getHoverName().getString());
        name.setEditable(!stack.isEmpty());
    }

    /**
     * The typed name is sent as is, unlike Minecraft, which sends an empty name when the box
     * matches the uncustomized item's own name.
     */
    private void onNameChanged(String value) {
        if (!menu.getSlot(0).hasItem() || minecraft == null || minecraft.getConnection() == null) return;
        if (menu.setItemName(value)) minecraft.getConnection().send(new ServerboundRenameItemPacket(value));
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
        super.render(graphics, mouseX, mouseY, partialTick);
        name.render(graphics, mouseX, mouseY, partialTick);
    }
}
