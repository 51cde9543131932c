/*
 * Turns a backpack screen into a station view that owns the backpack's storage, upgrade and player
 * slots, placing them through a cached BackpackLayout and painting slot wells and localized
 * headings under them. Input goes first to a search box and an upgrade panel; only keys and mouse
 * buttons they leave unused fall through to backpack hotkey actions. Search focus and
 * upgrade-panel focus are kept exclusive, since pressing one blurs the other. The search state
 * also drives filterState, which dims or marks storage slots.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Draw;
import com.chad.tensurastatusmenus.client.ui.Palette;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackBlock;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;

final class BackpackStation extends StationView {
	private final BackpackScreen screen;
	private final BackpackSearch search = new BackpackSearch();
	private final BackpackUpgradePanel upgrades;
	/**
	 * Cached layout, null until the first layout(menu) call and rebuilt when slot counts change.
	 */
	private BackpackLayout layout;

	BackpackStation(BackpackScreen screen) {
		super("backpack", false);
		this.screen = screen;
		this.upgrades = new BackpackUpgradePanel(screen);
	}

	static void register() {
		// The factory yields null for any screen that is not a backpack screen.
		StationLink.register(screen -> screen instanceof BackpackScreen backpack ? new BackpackStation(backpack) : null);
	}

	@Override StationTheme theme() { return StationTheme.BACKPACK; }
	@Override boolean customInventory() { return true; }
	@Override boolean joinedBody() { return true; }
	@Override boolean anchors(BlockState block) { return block.getBlock() instanceof BackpackBlock; }
	@Override boolean direct() { return true; }
	/**
	 * True while either text field has focus; mouseButton uses this to keep backpack actions from
	 * firing while typing.
	 */
	@Override boolean typing() { return search.focused() || upgrades.typing(); }
	@Override void blur() { search.blur(); upgrades.blur(); }
	@Override void close() { upgrades.close(); }
	@Override void tick() { upgrades.tick(); }

	/**
	 * Only the search box takes read-only presses, and a press it accepts blurs the upgrade panel
	 * so one field holds focus.
	 */
	@Override boolean readOnlyPress(float pointerX, float pointerY, int button) {
		if (!search.press(pointerX, pointerY, button)) return false;
		upgrades.blur();
		return true;
	}

	/**
	 * Mirror of readOnlyPress: a press accepted by the upgrade panel clears search focus.
	 */
	@Override boolean press(float pointerX, float pointerY, int button) {
		if (!upgrades.press(pointerX, pointerY, button)) return false;
		search.blur();
		return true;
	}

	@Override boolean release(float pointerX, float pointerY, int button) {
		return upgrades.release(pointerX, pointerY, button);
	}

	@Override boolean drag(float pointerX, float pointerY, int button, double deltaX, double deltaY) {
		return upgrades.drag(pointerX, pointerY, button, deltaX, deltaY);
	}

	@Override boolean pointerScroll(float pointerX, float pointerY, double horizontal, double vertical) {
		return upgrades.pointerScroll(pointerX, pointerY, horizontal, vertical);
	}

	@Override boolean character(char character, int modifiers) {
		return search.character(character, modifiers) || upgrades.character(character, modifiers);
	}

	/**
	 * Order matters: a key consumed by the search box or upgrade panel never reaches the backpack
	 * hotkey actions.
	 */
	@Override boolean key(int key, int scanCode, int modifiers) {
		return search.key(key, scanCode, modifiers)
			|| upgrades.key(key, scanCode, modifiers)
			|| BackpackActions.key(screen, key, scanCode, modifiers);
	}

	@Override boolean mouseButton(int button, int mods) {
		return !typing() && BackpackActions.mouse(screen, button, mods);
	}

	@Override float extraRightExtent() { return upgrades.extent(); }
	@Override boolean extraSurface(float pointerX, float pointerY) {
		return upgrades.surface(pointerX, pointerY);
	}
	@Override void overlay(Painter painter, AbstractContainerMenu menu, float alpha, float mouseX,
		float mouseY) { upgrades.paint(painter, alpha, mouseX, mouseY); }

	@Override
	int filterState(AbstractContainerMenu menu, Slot slot) {
		// Returns 0 (no filter) when search is inactive or the slot lies outside the storage
		// range, so player and upgrade slots are never dimmed; for a storage slot, non-empty
		// matches give 1 and everything else, empty slots included, gives -1.
		if (!search.active() || slot.index < 0 || slot.index >= storage(menu)) return 0;
		return !slot.getItem().isEmpty() && search.matches(slot.getItem()) ? 1 : -1;
	}

	/**
	 * Clamped to the menu's slot count so the storage indices used in cells stay inside
	 * menu.slots; any other menu type has no storage.
	 */
	private static int storage(AbstractContainerMenu menu) {
		return menu instanceof StorageContainerMenuBase backpack
			? Math.min(backpack.getNumberOfStorageInventorySlots(), menu.slots.size())
			: 0;
	}

	/**
	 * Returns a view of the first N upgrade slots, N clamped to the list size; other menu types
	 * get an empty list.
	 */
	private static List<Slot> upgrades(AbstractContainerMenu menu) {
		return menu instanceof StorageContainerMenuBase backpack
			? backpack.upgradeSlots.subList(
				0, Math.min(backpack.getNumberOfUpgradeSlots(), backpack.upgradeSlots.size()))
			: List.of();
	}

	private BackpackLayout layout(AbstractContainerMenu menu) {
		int storage = storage(menu);
		int upgrade = upgrades(menu).size();
		// Rebuilds only when the storage or upgrade count differs, so a backpack that gains
		// upgrade slots gets a fresh layout.
		if (layout == null || layout.storageCount() != storage || layout.upgradeCount() != upgrade) {
			layout = BackpackLayout.of(storage, upgrade);
		}
		return layout;
	}

	@Override String layoutKey(AbstractContainerMenu menu) {
		// For example, 54 storage and 3 upgrade slots give "backpack:all:54:3" when id is
		// "backpack".
		return id + ":all:" + storage(menu) + ":" + upgrades(menu).size();
	}

	@Override float openingScale(AbstractContainerMenu menu) {
		// sqrt(storage / 54) held between 1 and 2: 27 slots give 1, 108 give about 1.41, and 270
		// give about 2.24, which is capped at 2.
		return Math.max(1f, Math.min(2f, (float) Math.sqrt(storage(menu) / 54f)));
	}

	private static Cell cell(Slot slot, BackpackLayout.Bounds bounds) {
		return new Cell(slot, bounds.x(), bounds.y(), bounds.w(), bounds.h(), true);
	}

	/**
	 * Assumes storage slots sit at menu indices 0 to storageCount-1; upgrade slots follow, then
	 * the panel appends its own cells last.
	 */
	@Override void cells(AbstractContainerMenu menu, List<Cell> out) {
		BackpackLayout layout = layout(menu);
		for (int index = 0; index < layout.storageCount(); index++) {
			out.add(cell(menu.slots.get(index), layout.storage(index)));
		}
		List<Slot> upgradeSlots = upgrades(menu);
		for (int index = 0; index < upgradeSlots.size(); index++) {
			out.add(cell(upgradeSlots.get(index), layout.upgrade(index)));
		}
		upgrades.cells(out);
	}

	@Override void pack(AbstractContainerMenu menu, List<Cell> out) {
		BackpackLayout layout = layout(menu);
		for (Slot slot : menu.slots) {
			if (StationInventory.playerSlot(slot)) {
				// Placement uses the container slot index, so positions follow the player
				// inventory order, not menu order.
				out.add(cell(slot, layout.player(slot.getContainerSlot())));
			}
		}
	}

	/**
	 * Backpacks have no output slot.
	 */
	@Override @Nullable Slot result(AbstractContainerMenu menu) { return null; }

	/**
	 * Wells are drawn before any text so headings sit on top of them.
	 */
	@Override void paint(Painter painter, AbstractContainerMenu menu, float alpha) {
		BackpackLayout layout = layout(menu);
		search.paint(painter, menu, layout.storageCount(), alpha);
		for (int index = 0; index < layout.storageCount(); index++) {
			well(painter, layout.storage(index), alpha);
		}
		for (int index = 0; index < layout.upgradeCount(); index++) {
			well(painter, layout.upgrade(index), alpha);
		}
		// The player inventory always has 36 wells regardless of menu contents.
		for (int index = 0; index < 36; index++) {
			well(painter, layout.player(index), alpha);
		}
		int cream = Palette.alpha(0xFFF4F1E8, alpha);
		int accent = Palette.alpha(painter.theme.accent, alpha);
		if (layout.storageCount() > 0) {
			painter.fittedSerif(Component.translatable(
				"tensura_status_menus.station.backpack.storage", layout.storageCount()).getString(),
				layout.storageX(), layout.storageY() - 10f, 22f, layout.storageWidth(), accent, -1);
		}
		if (layout.upgradeCount() > 0) {
			String full = Component.translatable(
				"tensura_status_menus.station.backpack.upgrades_count", layout.upgradeCount()).getString();
			// The full count label is drawn only if it fits the upgrade column at size 22;
			// otherwise a short label is centered at size min(18, width / 2).
			if (painter.serifWidth(full, 22f) <= layout.upgradeWidth()) {
				painter.serif(full, layout.upgradeX(), layout.upgradeLabelY(), 22f, accent, -1);
			} else {
				painter.display(Component.translatable(
					"tensura_status_menus.station.backpack.upgrades_short").getString(),
					layout.upgradeX() + layout.upgradeWidth() / 2f, layout.upgradeLabelY(),
					Math.min(18f, layout.upgradeWidth() / 2f), 0f, accent, 0);
			}
		}
		String player = Component.translatable("tensura_status_menus.station.player_inventory").getString();
		// Heading size follows the slot pitch: a pitch of 40 gives 28, and pitches of about 49 or
		// more cap at 34.
		float playerSize = Math.min(34f, layout.playerPitch() * 0.7f);
		painter.serif(player, layout.playerX(), layout.playerHeadingY(), playerSize, cream, -1);
		float labelWidth = painter.serifWidth(player, playerSize);
		// A rule from the end of the heading to the right edge of the player inventory.
		Draw.hline(painter.g, layout.playerX() + labelWidth + 16f,
			layout.playerHeadingY() + 4f,
			Math.max(0f, layout.playerWidth() - labelWidth - 16f), 1f,
			Palette.alpha(accent, 0.5f));
		// The hotbar caption sits 7 units above the hotbar row, sized min(16, pitch * 0.32).
		painter.display(Component.translatable(
			"tensura_status_menus.station.player_hotbar").getString(), layout.playerX(),
			layout.playerHotbarY() - 7f, Math.min(16f, layout.playerPitch() * 0.32f),
			1f, accent, -1);
	}

	private static void well(Painter painter, BackpackLayout.Bounds bounds, float alpha) {
		painter.slot(bounds.x(), bounds.y(), bounds.w(), bounds.h(), alpha);
	}
}
