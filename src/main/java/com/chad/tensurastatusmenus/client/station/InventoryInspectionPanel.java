/*
 * Lays out and paints a panel with two inventory grids, an equipment row and a paged list of
 * curios. cells places menu slots 9–44 into the storage grid and slots 0–3 and 8 into the
 * equipment row, and pack adds every slot that StationInventory.playerSlot accepts. options,
 * press, scroll and paint share one page index, which each of them clamps against the snapshot's
 * curio count before using it. Curios appear sixteen to a page in a four-column grid. The page
 * arrows drawn by paint sit where press reacts to clicks.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Palette;
import com.chad.tensurastatusmenus.inspection.InspectionNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Inventory inspection surface: the inspected player's storage and equipment
 * as StationView cells, plus a paged, read-only list of their curios.
 */
final class InventoryInspectionPanel {
	/**
	 * Tray rectangle in GUI pixels; surface tests against it with inclusive edges.
	 */
	static final float X = 1024.0F;
	static final float Y = 208.0F;
	static final float W = 536.0F;
	static final float H = 836.0F;
	static final int PAGE_SIZE = 16;

	private static final BackpackLayout MAIN = BackpackLayout.of(36, 0);
	/**
	 * Zero-based curio page; it can fall out of range when a new snapshot has fewer curios, so
	 * readers clamp it first.
	 */
	private int page;

	private static String text(String key, Object... arguments) {
		return Component.translatable("tensura_status_menus.invsee." + key, arguments).getString();
	}

	private int pages(InspectionNetwork.Snapshot snapshot) {
		// Ceiling division with at least one page: 17 curios give (17 + 15) / 16 = 2, and 0 curios
		// give 1.
		return Math.max(1, (snapshot.curios().size() + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	private void clamp(InspectionNetwork.Snapshot snapshot) {
		page = Math.clamp(page, 0, pages(snapshot) - 1);
	}

	private static BackpackLayout.Bounds armor(int index) {
		// Five positions 96 apart; index 4, used for slot 8, lands at x 1436.
		return new BackpackLayout.Bounds(1052.0F + index * 96, 298.0F, 80.0F, 80.0F);
	}

	private static BackpackLayout.Bounds curio(int index) {
		// Four columns 124 apart and rows 116 apart: index 5 is column 1, row 1, at (1180, 630).
		return new BackpackLayout.Bounds(1056.0F + (index % 4) * 124, 514.0F + (index / 4) * 116, 84.0F, 84.0F);
	}

	private static StationView.Cell cell(AbstractContainerMenu menu, int index, BackpackLayout.Bounds area) {
		return new StationView.Cell(
				menu.slots.get(index), area.x(), area.y(), area.w(), area.h(), true);
	}

	boolean surface(float x, float y) {
		return x >= X && x <= X + W && y >= Y && y <= Y + H;
	}

	void cells(AbstractContainerMenu menu, List<StationView.Cell> cells) {
		for (int i = 0; i < 36; i++) {
			// Menu slots 9 to 44 fill the 36 storage positions in order.
			cells.add(cell(menu, 9 + i, MAIN.storage(i)));
		}
		for (int i = 0; i < 4; i++) {
			cells.add(cell(menu, i, armor(i)));
		}
		// Slot 8 takes the fifth equipment position, which paint labels offhand.
		cells.add(cell(menu, 8, armor(4)));
	}

	void pack(AbstractContainerMenu menu, List<StationView.Cell> cells) {
		for (Slot slot : menu.slots) {
			if (StationInventory.playerSlot(slot)) {
				// Position comes from the slot's container index, not its place in the menu's
				// list.
				BackpackLayout.Bounds area = MAIN.player(slot.getContainerSlot());
				cells.add(new StationView.Cell(slot, area.x(), area.y(), area.w(), area.h(), true));
			}
		}
	}

	void options(InspectionNetwork.Snapshot snapshot, List<StationView.Option> out) {
		clamp(snapshot);
		for (int i = 0; i < PAGE_SIZE && page * PAGE_SIZE + i < snapshot.curios().size(); i++) {
			BackpackLayout.Bounds area = curio(i);
			// Options carry the absolute curio index, so tooltip can read it directly.
			out.add(new StationView.Option(page * PAGE_SIZE + i, area.x(), area.y(), area.w(), area.h()));
		}
	}

	boolean press(InspectionNetwork.Snapshot snapshot, float x, float y, int button) {
		// Only the bottom strip, from Y + 778 down, is handled. Any button there consumes the
		// press, but only the left button changes the page.
		if (!surface(x, y) || y < Y + 778.0F) {
			return false;
		}
		if (button == 0) {
			// Clicks left of X + 170 go back a page and clicks right of X + 366 go forward; the
			// middle does nothing.
			if (x < X + 170.0F) {
				page--;
			} else if (x > X + 366.0F) {
				page++;
			}
			clamp(snapshot);
		}
		return true;
	}

	boolean scroll(InspectionNetwork.Snapshot snapshot, float x, float y, double deltaY) {
		// With a single page the scroll is not consumed, so it reaches other handlers.
		if (!surface(x, y) || y < Y + 260.0F || pages(snapshot) == 1) {
			return false;
		}
		// A positive delta (scrolling up) moves back one page.
		page += deltaY > 0.0D ? -1 : 1;
		clamp(snapshot);
		return true;
	}

	List<Component> tooltip(InspectionNetwork.Snapshot snapshot, int index) {
		// Out-of-range indices yield an empty tooltip instead of throwing.
		if (index < 0 || index >= snapshot.curios().size()) {
			return List.of();
		}
		InspectionNetwork.Curio curio = snapshot.curios().get(index);
		List<Component> lines = new ArrayList<>(
				Screen.getTooltipFromItem(Minecraft.getInstance(), curio.stack()));
		lines.add(Component.literal(slotName(curio)));
		lines.add(Component.translatable("tensura_status_menus.invsee.read_only"));
		return lines;
	}

	private static String slotName(InspectionNetwork.Curio curio) {
		String key = "curios.identifier." + curio.identifier();
		String label = Component.translatable(key).getString();
		// An untranslated key comes back unchanged, so the raw identifier is used instead. Slots
		// are shown one-based: slot 0 prints as 1.
		if (label.equals(key)) {
			label = curio.identifier();
		}
		return label + " " + (curio.slot() + 1) + (curio.cosmetic() ? " · " + text("cosmetic") : "");
	}

	void paint(StationView.Painter painter, AbstractContainerMenu menu, InspectionNetwork.Snapshot snapshot, float opacity) {
		// Clamp first, since the snapshot may have shrunk since the last call.
		clamp(snapshot);
		int accent = Palette.alpha(painter.theme.accent, opacity);
		int cream = Palette.alpha(0xFFF4F1E8, opacity);
		painter.fittedSerif(text("inventory"), MAIN.storageX(), MAIN.storageY() - 16.0F, 30.0F, MAIN.storageWidth(), accent, -1);
		for (int i = 0; i < 36; i++) {
			BackpackLayout.Bounds area = MAIN.storage(i);
			painter.slot(area.x(), area.y(), area.w(), area.h(), opacity);
			BackpackLayout.Bounds body = MAIN.player(i);
			// Each index also draws the backdrop for the matching slot in the viewer's own grid.
			painter.slot(body.x(), body.y(), body.w(), body.h(), opacity);
		}
		painter.fittedSerif(text("your_inventory"), MAIN.playerX(), MAIN.playerHeadingY(), 30.0F, MAIN.playerWidth(), cream, -1);
		painter.display(text("your_hotbar"), MAIN.playerX(), MAIN.playerHotbarY() - 7.0F, 16.0F, 1.0F, accent, -1);
		StationSurface.tray(painter, X, Y, W, H, opacity);

		painter.fittedSerif(text("equipment"), X + 28.0F, Y + 38.0F, 32.0F, W - 56.0F, accent, -1);
		String[] slotKeys = {"head", "chest", "legs", "feet", "offhand"};
		for (int i = 0; i < 5; i++) {
			BackpackLayout.Bounds area = armor(i);
			painter.slot(area.x(), area.y(), area.w(), area.h(), opacity);
			painter.fittedSerif(text(slotKeys[i]), area.x() + 40.0F, area.y() + 100.0F, 20.0F, 92.0F, cream, 0);
		}
		painter.fittedSerif(text("curios", snapshot.curios().size()), X + 28.0F, Y + 244.0F, 28.0F, W - 56.0F, accent, -1);
		painter.fittedSerif(text("read_only"), X + 28.0F, Y + 270.0F, 20.0F, W - 56.0F, cream, -1);
		if (snapshot.curios().isEmpty()) {
			painter.fittedSerif(
					text(snapshot.curiosAvailable() ? "empty" : "unavailable"),
					X + 28.0F, Y + 338.0F, 24.0F, W - 56.0F, cream, -1);
		}
		for (int i = 0; i < PAGE_SIZE && page * PAGE_SIZE + i < snapshot.curios().size(); i++) {
			InspectionNetwork.Curio curio = snapshot.curios().get(page * PAGE_SIZE + i);
			BackpackLayout.Bounds area = curio(i);
			painter.slot(area.x(), area.y(), area.w(), area.h(), opacity);
			painter.item(curio.stack(), area.x(), area.y(), area.w(), 1.0F);
			painter.fittedSerif(slotName(curio), area.x() + 42.0F, area.y() + 100.0F, 19.0F, 116.0F, cream, 0);
		}
		// The arrows and counter sit in the strip that press treats as page controls.
		if (pages(snapshot) > 1) {
			painter.serif("‹", X + 70.0F, Y + 810.0F, 32.0F, accent, 0);
			painter.serif(
					(page + 1) + " / " + pages(snapshot),
					X + 268.0F, Y + 810.0F, 25.0F, cream, 0);
			painter.serif("›", X + 466.0F, Y + 810.0F, 32.0F, accent, 0);
		}
	}
}
