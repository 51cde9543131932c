// Stand-in for Minecraft's AbstractContainerMenu (net.minecraft.world.inventory): slots, carried stack, data slots, clicks and sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public static final int QUICKCRAFT_TYPE_CHARITABLE = 0;
    public static final int QUICKCRAFT_TYPE_GREEDY = 1;
    public static final int QUICKCRAFT_TYPE_CLONE = 2;
    public static final int QUICKCRAFT_HEADER_START = 0;
    public static final int QUICKCRAFT_HEADER_CONTINUE = 1;
    public static final int QUICKCRAFT_HEADER_END = 2;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final NonNullList<ItemStack> remoteSlots = NonNullList.create();
    private final List<Integer> remoteDataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private final MenuType<?> menuType;
    public final int containerId;
    private int stateId;
    private int quickcraftType = -1;
    private int quickcraftStatus;
    private final Set<Slot> quickcraftSlots = new HashSet<>();
    private ContainerSynchronizer synchronizer;
    private final List<ContainerListener> containerListeners = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        remoteDataSlots.add(0);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    // The 27 main slots then the 9 hotbar slots, in the game's layout.
    protected void addPlayerSlots(Inventory inventory, int left, int top) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, left + col * 18, top + 58));
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    public int getStateId() { return stateId; }

    public int incrementStateId() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void addSlotListener(ContainerListener listener) { containerListeners.add(listener); }

    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) remoteSlots.set(i, slots.get(i).getItem().copy());
        remoteCarried = carried.copy();
        int[] data = new int[dataSlots.size()];
        for (int i = 0; i < dataSlots.size(); i++) remoteDataSlots.set(i, data[i] = dataSlots.get(i).get());
        if (synchronizer != null) synchronizer.sendInitialData(this, remoteSlots, remoteCarried, data);
    }

    // Sends every slot, the carried stack and data value that changed since the last send; listeners hear of the slots.
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(remoteSlots.get(i), now)) {
                ItemStack copy = now.copy();
                remoteSlots.set(i, copy);
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, copy);
                for (var listener : containerListeners) listener.slotChanged(this, i, copy);
            }
        }
        if (!ItemStack.matches(carried, remoteCarried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, remoteCarried);
        }
        // Only the synchronizer hears of data changes here; Minecraft also passes them to the slot
        // listeners.
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (remoteDataSlots.get(i) != value) {
                remoteDataSlots.set(i, value);
                if (synchronizer != null) synchronizer.sendDataChange(this, i, value);
            }
        }
    }

    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < slots.size(); i++) slots.get(i).set(items.get(i));
        this.carried = carried;
        this.stateId = stateId;
    }

    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
        this.stateId = stateId;
    }

    public void setData(int id, int value) { dataSlots.get(id).set(value); }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0), true);
    }

    public boolean clickMenuButton(Player player, int id) { return false; }

    /**
     * Empty in this stub, while Minecraft's default calls broadcastChanges at once.
     */
    public void slotsChanged(Container container) {}

    // The carried stack goes back to the player when the menu closes.
    public void removed(Player player) {
        // Runs on either side and ignores disconnects; Minecraft does this only for a server
        // player and drops the stack when that player has disconnected.
        if (!carried.isEmpty()) {
            if (player.isAlive()) player.getInventory().placeItemBackInInventory(carried);
            else player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    protected void clearContainer(Player player, Container container) {
        // Empties the container on both sides; Minecraft leaves it untouched for a living
        // client-side player and drops everything for a disconnected server player.
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (player.isAlive()) player.getInventory().placeItemBackInInventory(stack);
            else player.drop(stack, false);
        }
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

    public boolean canDragTo(Slot slot) { return true; }

    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Calls doClick directly; Minecraft wraps the call and reports any exception as a crash
        // with the click's details.
        doClick(slotId, button, type, player);
    }

    private void doClick(int slotId, int button, ClickType type, Player player) {
        Inventory inventory = player.getInventory();
        if (type == ClickType.QUICK_CRAFT) {
            int previous = quickcraftStatus;
            quickcraftStatus = getQuickcraftHeader(button);
            if ((previous != QUICKCRAFT_HEADER_CONTINUE || quickcraftStatus != QUICKCRAFT_HEADER_END) && previous != quickcraftStatus) {
                resetQuickCraft();
            } else if (carried.isEmpty()) {
                resetQuickCraft();
            } else if (quickcraftStatus == QUICKCRAFT_HEADER_START) {
                quickcraftType = getQuickcraftType(button);
                if (isValidQuickcraftType(quickcraftType, player)) {
                    quickcraftStatus = QUICKCRAFT_HEADER_CONTINUE;
                    quickcraftSlots.clear();
                } else resetQuickCraft();
            } else if (quickcraftStatus == QUICKCRAFT_HEADER_CONTINUE) {
                Slot slot = slotId >= 0 && slotId < slots.size() ? slots.get(slotId) : null;
                if (slot != null && canItemQuickReplace(slot, carried, true) && slot.mayPlace(carried)
                        && (quickcraftType == QUICKCRAFT_TYPE_CLONE || carried.getCount() > quickcraftSlots.size()) && canDragTo(slot))
                    quickcraftSlots.add(slot);
            } else if (quickcraftStatus == QUICKCRAFT_HEADER_END) {
                if (!quickcraftSlots.isEmpty()) {
                    if (quickcraftSlots.size() == 1) {
                        int only = quickcraftSlots.iterator().next().index;
                        int drag = quickcraftType;
                        resetQuickCraft();
                        doClick(only, drag, ClickType.PICKUP, player);
                        return;
                    }
                    ItemStack source = carried.copy();
                    int remaining = carried.getCount();
                    for (Slot slot : quickcraftSlots) {
                        if (canItemQuickReplace(slot, carried, true) && slot.mayPlace(carried)
                                && (quickcraftType == QUICKCRAFT_TYPE_CLONE || carried.getCount() >= quickcraftSlots.size()) && canDragTo(slot)) {
                            int existing = slot.hasItem() ? slot.getItem().getCount() : 0;
                            int max = Math.min(source.getMaxStackSize(), slot.getMaxStackSize(source));
                            int placed = Math.min(getQuickCraftPlaceCount(quickcraftSlots, quickcraftType, source) + existing, max);
                            remaining -= placed - existing;
                            slot.setByPlayer(source.copyWithCount(placed));
                        }
                    }
                    source.setCount(remaining);
                    carried = source;
                }
                resetQuickCraft();
            } else resetQuickCraft();
        } else if (quickcraftStatus != 0) {
            resetQuickCraft();
        } else if ((type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    if (button == 0) {
                        player.drop(carried, true);
                        carried = ItemStack.EMPTY;
                    } else player.drop(carried.split(1), true);
                }
                return;
            }
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            if (type == ClickType.QUICK_MOVE) {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
                return;
            }
            // Unlike Minecraft, no item gets a chance to handle the click itself, as a bundle
            // does, before the pick-up and place rules below.
            ItemStack inSlot = slot.getItem();
            ItemStack held = carried;
            if (inSlot.isEmpty()) {
                if (!held.isEmpty()) carried = slot.safeInsert(held, button == 0 ? held.getCount() : 1);
            } else if (slot.mayPickup(player)) {
                if (held.isEmpty()) {
                    int count = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                    slot.tryRemove(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                        carried = taken;
                        slot.onTake(player, taken);
                    });
                } else if (slot.mayPlace(held)) {
                    if (ItemStack.isSameItemSameComponents(inSlot, held)) {
                        carried = slot.safeInsert(held, button == 0 ? held.getCount() : 1);
                    } else if (held.getCount() <= slot.getMaxStackSize(held)) {
                        carried = inSlot;
                        slot.setByPlayer(held);
                    }
                } else if (ItemStack.isSameItemSameComponents(inSlot, held)) {
                    slot.tryRemove(inSlot.getCount(), held.getMaxStackSize() - held.getCount(), player).ifPresent(taken -> {
                        held.grow(taken.getCount());
                        slot.onTake(player, taken);
                    });
                }
            }
            slot.setChanged();
        } else if (type == ClickType.SWAP && (button >= 0 && button < 9 || button == 40)) {
            ItemStack hotbar = inventory.getItem(button);
            Slot slot = slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            if (hotbar.isEmpty() && inSlot.isEmpty()) return;
            if (hotbar.isEmpty()) {
                if (slot.mayPickup(player)) {
                    // Minecraft also tells the slot how many items the swap took, through
                    // onSwapCraft, before emptying it; this stub skips that call.
                    inventory.setItem(button, inSlot);
                    slot.setByPlayer(ItemStack.EMPTY);
                    slot.onTake(player, inSlot);
                }
            } else if (inSlot.isEmpty()) {
                if (slot.mayPlace(hotbar)) {
                    int max = slot.getMaxStackSize(hotbar);
                    if (hotbar.getCount() > max) slot.setByPlayer(hotbar.split(max));
                    else {
                        inventory.setItem(button, ItemStack.EMPTY);
                        slot.setByPlayer(hotbar);
                    }
                }
            } else if (slot.mayPickup(player) && slot.mayPlace(hotbar)) {
                int max = slot.getMaxStackSize(hotbar);
                if (hotbar.getCount() > max) {
                    slot.setByPlayer(hotbar.split(max));
                    slot.onTake(player, inSlot);
                    if (!inventory.add(inSlot)) player.drop(inSlot, true);
                } else {
                    inventory.setItem(button, inSlot);
                    slot.setByPlayer(hotbar);
                    slot.onTake(player, inSlot);
                }
            }
        } else if (type == ClickType.CLONE && player.hasInfiniteMaterials() && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            if (slot.hasItem()) carried = slot.getItem().copyWithCount(slot.getItem().getMaxStackSize());
        } else if (type == ClickType.THROW && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            int count = button == 0 ? 1 : slot.getItem().getCount();
            player.drop(slot.safeTake(count, Integer.MAX_VALUE, player), true);
        } else if (type == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot clicked = slots.get(slotId);
            if (!carried.isEmpty() && (!clicked.hasItem() || !clicked.mayPickup(player))) {
                int start = button == 0 ? 0 : slots.size() - 1;
                int step = button == 0 ? 1 : -1;
                for (int pass = 0; pass < 2; pass++) {
                    for (int i = start; i >= 0 && i < slots.size() && carried.getCount() < carried.getMaxStackSize(); i += step) {
                        Slot slot = slots.get(i);
                        if (slot.hasItem() && canItemQuickReplace(slot, carried, true) && slot.mayPickup(player)
                                && canTakeItemForPickAll(carried, slot)) {
                            ItemStack stack = slot.getItem();
                            if (pass != 0 || stack.getCount() != stack.getMaxStackSize()) {
                                ItemStack taken = slot.safeTake(stack.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                                carried.grow(taken.getCount());
                            }
                        }
                    }
                }
            }
        }
    }

    protected void resetQuickCraft() {
        quickcraftStatus = 0;
        quickcraftSlots.clear();
    }

    public static int getQuickcraftType(int mask) { return mask >> 2 & 3; }

    public static int getQuickcraftHeader(int mask) { return mask & 3; }

    public static int getQuickcraftMask(int header, int type) { return header & 3 | (type & 3) << 2; }

    public static boolean isValidQuickcraftType(int type, Player player) {
        return type == QUICKCRAFT_TYPE_CHARITABLE || type == QUICKCRAFT_TYPE_GREEDY
                || type == QUICKCRAFT_TYPE_CLONE && player.hasInfiniteMaterials();
    }

    public static boolean canItemQuickReplace(Slot slot, ItemStack stack, boolean sizeMatters) {
        boolean empty = slot == null || !slot.hasItem();
        if (!empty && ItemStack.isSameItemSameComponents(stack, slot.getItem()))
            return slot.getItem().getCount() + (sizeMatters ? 0 : stack.getCount()) <= stack.getMaxStackSize();
        return empty;
    }

    public static int getQuickCraftPlaceCount(Set<Slot> slots, int type, ItemStack stack) {
        return switch (type) {
            case QUICKCRAFT_TYPE_CHARITABLE -> (int) Math.floor(stack.getCount() / (float) slots.size());
            case QUICKCRAFT_TYPE_GREEDY -> 1;
            case QUICKCRAFT_TYPE_CLONE -> stack.getMaxStackSize();
            default -> stack.getCount();
        };
    }

    // Moves the stack into the slot range, filling matching stacks first, then empty slots.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int max = slot.getMaxStackSize(target);
                    int total = target.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.shrink(max - target.getCount());
                        target.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (!slot.hasItem() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    // The usual shift-click between the menu's own slots [0, own) and the player slots after them.
    protected ItemStack quickMoveBetween(Player player, int index, int own) {
        // Minecraft has no such shared helper, so each of its menus writes this item moving in its
        // own quickMoveStack.
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < own) {
            if (!moveItemStackTo(stack, own, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, own, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }
}
