// Stand-in for Minecraft's LoomMenu (net.minecraft.world.inventory): banner, dye, pattern and result slots with a chosen pattern.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public class LoomMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final DataSlot selectedBannerPatternIndex = DataSlot.standalone();
    private List<Holder<BannerPattern>> selectablePatterns = List.of();
    private final SimpleContainer inputContainer = new SimpleContainer(3);
    private final SimpleContainer outputContainer = new SimpleContainer(1);
    private final Slot bannerSlot;
    private final Slot dyeSlot;
    private final Slot resultSlot;

    public LoomMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }

    public LoomMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.LOOM, id);
        this.access = access;
        selectedBannerPatternIndex.set(-1);
        bannerSlot = addSlot(new Slot(inputContainer, 0, 13, 26) {
            @Override
            public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof BannerItem; }
        });
        dyeSlot = addSlot(new Slot(inputContainer, 1, 33, 26) {
            @Override
            public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof DyeItem; }
        });
        // This pattern slot takes nothing, while Minecraft's accepts banner pattern items.
        addSlot(new Slot(inputContainer, 2, 23, 45) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }
        });
        resultSlot = addSlot(new Slot(outputContainer, 0, 143, 57) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }

            @Override
            public void onTake(Player player, ItemStack stack) {
                bannerSlot.remove(1);
                dyeSlot.remove(1);
            }
        });
        addPlayerSlots(inventory, 8, 84);
        addDataSlot(selectedBannerPatternIndex);
        inputContainer.addListener(this::slotsChanged);
    }

    public Slot getBannerSlot() { return bannerSlot; }

    public Slot getDyeSlot() { return dyeSlot; }

    public Slot getResultSlot() { return resultSlot; }

    public List<Holder<BannerPattern>> getSelectablePatterns() { return selectablePatterns; }

    public int getSelectedBannerPatternIndex() { return selectedBannerPatternIndex.get(); }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id >= 0 && id < selectablePatterns.size()) {
            selectedBannerPatternIndex.set(id);
            setupResultSlot();
            return true;
        }
        return false;
    }

    // With a banner and a dye in place every plain pattern is offered.
    @Override
    public void slotsChanged(Container container) {
        // Every registered pattern is offered once banner and dye are present, without Minecraft's
        // check for a pattern item or its six-layer limit on the banner.
        if (bannerSlot.hasItem() && dyeSlot.hasItem()) {
            List<Holder<BannerPattern>> all = new ArrayList<>();
            for (BannerPattern pattern : BuiltInRegistries.BANNER_PATTERN) all.add(Holder.direct(pattern));
            selectablePatterns = all;
        } else selectablePatterns = List.of();
        if (selectedBannerPatternIndex.get() >= selectablePatterns.size()) selectedBannerPatternIndex.set(-1);
        setupResultSlot();
    }

    private void setupResultSlot() {
        int selected = selectedBannerPatternIndex.get();
        ItemStack result = ItemStack.EMPTY;
        if (selected >= 0 && selected < selectablePatterns.size() && dyeSlot.getItem().getItem() instanceof DyeItem dye) {
            result = bannerSlot.getItem().copyWithCount(1);
            BannerPatternLayers layers = result.getOrDefault(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY);
            result.set(DataComponents.BANNER_PATTERNS, layers.with(new BannerPatternLayers.Layer(selectablePatterns.get(selected), dye.getDyeColor())));
        }
        if (!ItemStack.matches(result, resultSlot.getItem())) resultSlot.set(result);
        broadcastChanges();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputContainer));
    }

    @Override
    public boolean stillValid(Player player) { return stillValid(access, player, Blocks.LOOM); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return quickMoveBetween(player, index, 4); }
}
