// Stand-in for Minecraft's AbstractContainerScreen (net.minecraft.client.gui.screens.inventory): a menu's slots drawn at
// the screen centre, with the game's slot gestures (click, split, drag-distribute, double-click collect, shift-click,
// number keys, drop) sent as menu clicks through the game mode.
package net.minecraft.client.gui.screens.inventory;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slots are drawn with no background and no highlight on the hovered slot, unlike Minecraft, where
 * each screen draws its own background through renderBg and the hovered slot is lit.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    @Nullable protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;
    protected boolean isQuickCrafting;
    protected final Set<Slot> quickCraftSlots = new HashSet<>();
    private int quickCraftingType;
    private int quickCraftingButton;
    private int quickCraftingRemainder;
    @Nullable private Slot lastClickSlot;
    private long lastClickTime;
    private int lastClickButton;
    private boolean doubleclick;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatableWithFallback("container.inventory", "Inventory");
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public T getMenu() { return menu; }

    public int getGuiLeft() { return leftPos; }

    public int getGuiTop() { return topPos; }

    public int getXSize() { return imageWidth; }

    public int getYSize() { return imageHeight; }

    @Nullable
    public Slot getSlotUnderMouse() { return hoveredSlot; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0.0F);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            renderSlot(graphics, slot);
            if (isHovering(slot, mouseX, mouseY)) hoveredSlot = slot;
        }
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().popPose();
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) {
            ItemStack shown = isQuickCrafting && quickCraftSlots.size() > 1 ? carried.copyWithCount(quickCraftingRemainder) : carried;
            graphics.renderItem(shown, mouseX - 8, mouseY - 8);
            graphics.renderItemDecorations(font, shown, mouseX - 8, mouseY - 8);
        } else if (hoveredSlot != null && hoveredSlot.hasItem()) {
            graphics.renderTooltip(font, hoveredSlot.getItem(), mouseX, mouseY);
        }
    }

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0xFF404040);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040);
    }

    // Draws the slot's stack at the slot's place (the pose is already at the screen's corner); a slot in the
    // running drag shows the stack it would get.
    private void renderSlot(GuiGraphics graphics, Slot slot) {
        ItemStack stack = slot.getItem();
        ItemStack carried = menu.getCarried();
        if (isQuickCrafting && quickCraftSlots.contains(slot) && !carried.isEmpty() && quickCraftSlots.size() > 1) {
            int count = AbstractContainerMenu.getQuickCraftPlaceCount(quickCraftSlots, quickCraftingType, carried) + stack.getCount();
            stack = carried.copyWithCount(Math.min(count, Math.min(carried.getMaxStackSize(), slot.getMaxStackSize(carried))));
            graphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, 0x80FFFFFF);
        }
        graphics.renderItem(stack, slot.x, slot.y);
        graphics.renderItemDecorations(font, stack, slot.x, slot.y);
    }

    protected boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - leftPos, y = mouseY - topPos;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    @Nullable
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) if (slot.isActive() && isHovering(slot, mouseX, mouseY)) return slot;
        return null;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth || mouseY >= guiTop + imageHeight;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        boolean pick = minecraft.options.keyPickItem.matchesMouse(button);
        Slot slot = findSlot(mouseX, mouseY);
        long now = Util.getMillis();
        doubleclick = lastClickSlot == slot && slot != null && now - lastClickTime < 250L && lastClickButton == button;
        if (button == 0 || button == 1 || pick) {
            boolean outside = slot == null && hasClickedOutside(mouseX, mouseY, leftPos, topPos, button);
            int slotId = slot != null ? slot.index : outside ? AbstractContainerMenu.SLOT_CLICKED_OUTSIDE : -1;
            if (slotId != -1 && !isQuickCrafting) {
                if (menu.getCarried().isEmpty()) {
                    if (pick) {
                        if (minecraft.player.hasInfiniteMaterials()) slotClicked(slot, slotId, button, ClickType.CLONE);
                    } else {
                        slotClicked(slot, slotId, button, Screen.hasShiftDown() && slot != null ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                    }
                } else {
                    isQuickCrafting = true;
                    quickCraftingButton = button;
                    quickCraftSlots.clear();
                    quickCraftingType = button == 0 ? 0 : button == 1 ? 1 : 2;
                    quickCraftingRemainder = menu.getCarried().getCount();
                }
            }
        }
        lastClickSlot = slot;
        lastClickTime = now;
        lastClickButton = button;
        return true;
    }

    // Dragging a carried stack across slots adds each slot that can still take a share.
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        Slot slot = findSlot(mouseX, mouseY);
        ItemStack carried = menu.getCarried();
        if (isQuickCrafting && slot != null && !carried.isEmpty()
                && (carried.getCount() > quickCraftSlots.size() || quickCraftingType == 2)
                && AbstractContainerMenu.canItemQuickReplace(slot, carried, true) && slot.mayPlace(carried)
                && menu.canDragTo(slot)) {
            quickCraftSlots.add(slot);
            recalculateQuickCraftRemaining();
        }
        return true;
    }

    private void recalculateQuickCraftRemaining() {
        ItemStack carried = menu.getCarried();
        if (carried.isEmpty() || !isQuickCrafting) return;
        if (quickCraftingType == 2) {
            quickCraftingRemainder = carried.getMaxStackSize();
            return;
        }
        quickCraftingRemainder = carried.getCount();
        int each = AbstractContainerMenu.getQuickCraftPlaceCount(quickCraftSlots, quickCraftingType, carried);
        for (Slot slot : quickCraftSlots) {
            int base = slot.getItem().isEmpty() ? 0 : slot.getItem().getCount();
            int limit = Math.min(carried.getMaxStackSize(), slot.getMaxStackSize(carried));
            quickCraftingRemainder -= Math.min(base + each, limit) - base;
        }
    }

    // A release ends the gesture: a double click collects, a drag over several slots distributes, a drag over one slot
    // or none places the stack (outside the window it is thrown).
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        super.mouseReleased(mouseX, mouseY, button);
        Slot slot = findSlot(mouseX, mouseY);
        boolean outside = slot == null && hasClickedOutside(mouseX, mouseY, leftPos, topPos, button);
        int slotId = slot != null ? slot.index : outside ? AbstractContainerMenu.SLOT_CLICKED_OUTSIDE : -1;
        // A shift double click still collects into the carried stack here, unlike Minecraft, which
        // instead shift-moves every slot that holds the item last shift-moved.
        if (doubleclick && slot != null && button == 0 && menu.canTakeItemForPickAll(ItemStack.EMPTY, slot)) {
            slotClicked(slot, slotId, button, ClickType.PICKUP_ALL);
            isQuickCrafting = false;
            doubleclick = false;
            lastClickTime = 0L;
        } else if (isQuickCrafting && quickCraftingButton == button) {
            isQuickCrafting = false;
            if (quickCraftSlots.size() == 1) {
                Slot only = quickCraftSlots.iterator().next();
                slotClicked(only, only.index, quickCraftingButton, ClickType.PICKUP);
            } else if (quickCraftSlots.size() > 1) {
                slotClicked(null, AbstractContainerMenu.SLOT_CLICKED_OUTSIDE, AbstractContainerMenu.getQuickcraftMask(0, quickCraftingType), ClickType.QUICK_CRAFT);
                for (Slot dragged : quickCraftSlots)
                    slotClicked(dragged, dragged.index, AbstractContainerMenu.getQuickcraftMask(1, quickCraftingType), ClickType.QUICK_CRAFT);
                slotClicked(null, AbstractContainerMenu.SLOT_CLICKED_OUTSIDE, AbstractContainerMenu.getQuickcraftMask(2, quickCraftingType), ClickType.QUICK_CRAFT);
            } else if (slotId != -1) {
                slotClicked(slot, slotId, button, ClickType.PICKUP);
            }
            quickCraftSlots.clear();
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        var options = minecraft.options;
        if (options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        if (hoveredSlot == null) return false;
        if (menu.getCarried().isEmpty()) {
            if (options.keySwapOffhand.matches(keyCode, scanCode)) {
                slotClicked(hoveredSlot, hoveredSlot.index, 40, ClickType.SWAP);
                return true;
            }
            for (int i = 0; i < 9; i++) {
                if (options.keyHotbarSlots[i].matches(keyCode, scanCode)) {
                    slotClicked(hoveredSlot, hoveredSlot.index, i, ClickType.SWAP);
                    return true;
                }
            }
        }
        if (hoveredSlot.hasItem()) {
            if (options.keyPickItem.matches(keyCode, scanCode)) {
                slotClicked(hoveredSlot, hoveredSlot.index, 0, ClickType.CLONE);
                return true;
            }
            if (options.keyDrop.matches(keyCode, scanCode)) {
                slotClicked(hoveredSlot, hoveredSlot.index, Screen.hasControlDown() ? 1 : 0, ClickType.THROW);
                return true;
            }
        }
        return false;
    }

    protected void slotClicked(@Nullable Slot slot, int slotId, int button, ClickType type) {
        if (slot != null) slotId = slot.index;
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, type, minecraft.player);
    }

    @Override
    public void removed() {
        if (minecraft.player != null) menu.removed(minecraft.player);
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public void tick() {
        // There is no containerTick hook for subclasses here, unlike Minecraft, which calls it on
        // each tick while the player is alive and present.
        if (!minecraft.player.isAlive() || minecraft.player.isRemoved()) minecraft.player.closeContainer();
    }
}
