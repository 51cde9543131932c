// Stand-in for Sophisticated Core's StorageScreenBase (net.p3pp3rf1y.sophisticatedcore.client.gui): the screen over
// a storage menu with its sort button, upgrade switches, upgrade settings tabs (children taking input as the
// screen passes it) and an optional modal overlay.
package net.p3pp3rf1y.sophisticatedcore.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.p3pp3rf1y.sophisticatedcore.client.gui.controls.WidgetBase;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Dimension;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Position;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;

public class StorageScreenBase<S extends StorageContainerMenuBase<?>> extends AbstractContainerScreen<S> {
    private UpgradeSettingsTabControl settingsTabControl;
    private WidgetBase modalOverlay;
    private final List<WidgetBase> upgradeSwitches = new ArrayList<>();
    private final Map<Integer, UpgradeInventoryControlBase> inventoryControls = new LinkedHashMap<>();
    private final Map<Integer, UpgradeInventoryControlBase> storageInventoryControls = new LinkedHashMap<>();

    protected StorageScreenBase(S menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        // Height grows with every storage row here, with no cap or scrolling like the mod's screen
        // has for large backpacks.
        imageHeight = 114 + (menu.getNumberOfStorageInventorySlots() + 8) / 9 * 18;
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        settingsTabControl = addRenderableWidget(new UpgradeSettingsTabControl(new Position(leftPos + imageWidth, topPos + 4), this));
        upgradeSwitches.clear();
        for (int i = 0; i < menu.getNumberOfUpgradeSlots(); i++)
            upgradeSwitches.add(addRenderableWidget(new UpgradeSwitch(menu.upgradeSlots.get(i), new Position(leftPos - 22, topPos + 8 + i * 16))));
        initUpgradeInventoryControls();
    }

    /** Re-creates the controls of upgrades that bring an inventory of their own; none of the upgrades here do. */
    private void initUpgradeInventoryControls() {
        inventoryControls.clear();
        storageInventoryControls.clear();
    }

    public UpgradeSettingsTabControl getUpgradeSettingsControl() {
        return settingsTabControl;
    }

    public void setModalOverlay(WidgetBase overlay) {
        modalOverlay = overlay;
    }

    /** The sort button's area, top right of the storage part. */
    public Optional<Rect2i> getSortButtonsRectangle() {
        return Optional.of(new Rect2i(leftPos + imageWidth - 19, topPos + 4, 12, 12));
    }

    @Override
    public void tick() {
        super.tick();
        if (settingsTabControl != null)
            settingsTabControl.tick();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // Draws flat colour fills, unlike the mod, which draws textures for the background, slots
        // and sort button.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (Slot slot : menu.slots)
            graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF8B8B8B);
        getSortButtonsRectangle().ifPresent(r -> {
            graphics.fill(r.getX(), r.getY(), r.getX() + r.getWidth(), r.getY() + r.getHeight(), 0xFF555555);
            graphics.drawString(font, "S", r.getX() + 3, r.getY() + 2, 0xFFFFFFFF, false);
        });
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        if (modalOverlay != null)
            modalOverlay.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (modalOverlay != null) {
            // A click outside the overlay closes it.
            if (!modalOverlay.isMouseOver(mouseX, mouseY))
                modalOverlay = null;
            else
                modalOverlay.mouseClicked(mouseX, mouseY, button);
            return true;
        }
        Optional<Rect2i> sort = getSortButtonsRectangle();
        if (button == 0 && sort.isPresent() && sort.get().contains((int) mouseX, (int) mouseY)) {
            menu.sort();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** The on/off switch beside an upgrade slot; shown and clickable only while the slot holds an upgrade. */
    private static final class UpgradeSwitch extends WidgetBase {
        private final Slot slot;
        private boolean enabled = true;

        UpgradeSwitch(Slot slot, Position position) {
            super(position, new Dimension(6, 12));
            this.slot = slot;
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (!slot.hasItem() || button != 0 || !isMouseOver(mouseX, mouseY))
                return false;
            // Flips only this widget's flag; no upgrade or server state changes, unlike the mod's
            // switch, which turns the upgrade itself on or off.
            enabled = !enabled;
            return true;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            if (slot.hasItem())
                graphics.fill(x, y, x + width, y + height, enabled ? 0xFF3FBF3F : 0xFFBF3F3F);
        }

        @Override
        public void renderTooltip(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
            if (slot.hasItem() && isMouseOver(mouseX, mouseY))
                graphics.renderTooltip(net.minecraft.client.Minecraft.getInstance().font, Component.literal(enabled ? "Upgrade on" : "Upgrade off"), mouseX, mouseY);
        }
    }
}
