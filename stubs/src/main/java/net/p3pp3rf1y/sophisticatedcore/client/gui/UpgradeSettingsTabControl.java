// Stand-in for Sophisticated Core's UpgradeSettingsTabControl (net.p3pp3rf1y.sophisticatedcore.client.gui): the
// column of settings tabs right of the storage GUI, one per installed upgrade, following the upgrade slots.
package net.p3pp3rf1y.sophisticatedcore.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.client.gui.controls.CompositeWidgetBase;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Dimension;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Position;

public class UpgradeSettingsTabControl extends CompositeWidgetBase<UpgradeSettingsTab> {
    private final StorageScreenBase<?> screen;

    public UpgradeSettingsTabControl(Position position, StorageScreenBase<?> screen) {
        super(position, new Dimension(0, 0));
        this.screen = screen;
        tick();
    }

    /** Rebuilds the tabs when the installed upgrades changed, keeping the state of tabs whose upgrade stayed, then lays them out. */
    public void tick() {
        List<ItemStack> upgrades = new ArrayList<>(screen.getMenu().getUpgradeContainers().values());
        boolean same = upgrades.size() == children.size();
        for (int i = 0; same && i < upgrades.size(); i++)
            same = ItemStack.matches(upgrades.get(i), children.get(i).upgrade);
        if (!same) {
            List<UpgradeSettingsTab> previous = new ArrayList<>(children);
            children.clear();
            setFocused((UpgradeSettingsTab) null);
            for (ItemStack upgrade : upgrades) {
                UpgradeSettingsTab kept = previous.stream().filter(tab -> ItemStack.matches(tab.upgrade, upgrade)).findFirst().orElse(null);
                if (kept != null)
                    previous.remove(kept);
                children.add(kept != null ? kept : new UpgradeSettingsTab(upgrade.copy()));
            }
        }
        int top = y;
        width = 0;
        for (UpgradeSettingsTab tab : children) {
            tab.setPosition(new Position(x, top));
            top += tab.getHeight() + 1;
            width = Math.max(width, tab.getWidth());
        }
        height = Math.max(0, top - y - 1);
    }

    /**
     * Several tabs can stay open at once in this stub, since a click toggles only its own tab; in
     * Sophisticated Core, opening a settings tab closes the one that was open.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean hit = super.mouseClicked(mouseX, mouseY, button);
        tick();
        return hit;
    }

    public void renderTooltip(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
        for (UpgradeSettingsTab tab : children)
            tab.renderTooltip(screen, graphics, mouseX, mouseY);
    }
}
