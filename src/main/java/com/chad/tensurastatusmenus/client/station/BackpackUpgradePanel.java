/*
 * Shows a storage screen's own upgrade widgets inside a fixed rectangle of a larger station view,
 * scaling them and passing input back to them. regions() lays out the switches column, each
 * upgrade inventory control and the settings tab, plus any modal overlay, as Regions that map
 * native GUI coordinates to panel coordinates. press, drag, release and pointerScroll turn panel
 * points back into native points with Region.nativePoint and call the screen's own handlers. paint
 * draws the native widgets through the shared canvas, then copies each region onto the panel at
 * its scale. Private widget fields are read by reflection, and the press state links press, drag
 * and release.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Palette;
import com.chad.tensurastatusmenus.mixin.client.StationScreenAccessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;
import net.p3pp3rf1y.sophisticatedcore.client.gui.UpgradeInventoryControlBase;
import net.p3pp3rf1y.sophisticatedcore.client.gui.UpgradeSettingsTabControl;
import net.p3pp3rf1y.sophisticatedcore.client.gui.controls.TextBox;
import net.p3pp3rf1y.sophisticatedcore.client.gui.controls.WidgetBase;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Dimension;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Position;
import org.lwjgl.glfw.GLFW;

final class BackpackUpgradePanel {
	/**
	 * Panel bounds in station-view units; surface() and every visible-band check are derived from
	 * them.
	 */
	static final float X = 1020f, Y = 204f, WIDTH = 620f, HEIGHT = 814f;
	/**
	 * Static, so every panel draws through the same canvas; close() closes it for all of them.
	 */
	private static final NativeUpgradeCanvas CANVAS = new NativeUpgradeCanvas();
	private final StorageScreenBase<?> screen;
	/**
	 * Cached layout, rebuilt and reassigned by each regions() call.
	 */
	private List<Region> regions = List.of();
	/**
	 * Vertical offset in native units; regions() clamps it and multiplies it by the scale when
	 * placing rows.
	 */
	private float scroll;
	/**
	 * Set by press and cleared by release and blur; drag and release only act while it matches the
	 * button.
	 */
	private Region pressedRegion;
	private int pressedButton = -1;
	/**
	 * Native point of the last press or drag event, used to compute native drag deltas.
	 */
	private float previousNativeX, previousNativeY;

	BackpackUpgradePanel(StorageScreenBase<?> screen) { this.screen = screen; }

	/**
	 * Syncs first so that inventoryControls() reflects the current upgrades before it is tested
	 * for emptiness.
	 */
	boolean available() { syncInventoryControls(); return !screen.getMenu().getUpgradeContainers().isEmpty() || !switches().isEmpty() || !inventoryControls().isEmpty(); }

	// Re-creates the native upgrade inventory controls whenever the regular
	// upgrade slot contents or the settings control change.
	private UpgradeSettingsTabControl inventoryOwner;
	/**
	 * Items of the regular upgrade slots in slot order, so swapping, adding or removing an upgrade
	 * changes the list.
	 */
	private List<Item> inventorySignature = List.of();
	private void syncInventoryControls() {
		UpgradeSettingsTabControl control = screen.getUpgradeSettingsControl();
		// Skipped during a press, so the widget under the pointer is not rebuilt mid-drag, and
		// until the upgrade column count is synced.
		if (control == null || pressedRegion != null || !screen.getMenu().isUpgradeColumnCountSynced()) return;
		List<Item> signature = new ArrayList<>();
		List<Slot> upgrades = screen.getMenu().upgradeSlots;
		// Clamped to the list size; slots past this count are the auxiliary ones returned by
		// auxiliary().
		int regular = Math.min(screen.getMenu().getNumberOfUpgradeSlots(), upgrades.size());
		for (int i = 0; i < regular; i++) signature.add(upgrades.get(i).getItem().getItem());
		if (control == inventoryOwner && signature.equals(inventorySignature)) return;

		try {
			// The initializer is private, so it is invoked reflectively; any failure is rethrown
			// as IllegalStateException.
			Method initialize = StorageScreenBase.class.getDeclaredMethod("initUpgradeInventoryControls");
			initialize.setAccessible(true);
			initialize.invoke(screen);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Native upgrade inventory controls could not be refreshed", e);
		}
		// Recorded only after a successful rebuild, so a failed attempt is retried on the next
		// call.
		inventoryOwner = control;
		inventorySignature = List.copyOf(signature);
	}
	float extent() { return available() ? 640f : 0f; }
	boolean surface(float mouseX, float mouseY) { return available() && mouseX >= X && mouseX <= X + WIDTH && mouseY >= Y && mouseY <= Y + HEIGHT; }

	void tick() {
		if (!StationLink.nativeInputReady(screen)) return;
		syncInventoryControls();
		UpgradeSettingsTabControl control = screen.getUpgradeSettingsControl();
		if (control != null) control.tick();
	}
	/**
	 * Walks up the class chain because the field may be declared on a superclass; running out of
	 * classes throws IllegalStateException, which inventoryBounds and tabWidth catch to mean the
	 * field is absent.
	 */
	private static Object value(Object owner, String name) {
		Class<?> type = owner.getClass();
		while (type != null) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException ignored) {
				type = type.getSuperclass();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException("Native upgrade field is unavailable: " + name);
	}
	private WidgetBase modal() { return (WidgetBase) value(screen, "modalOverlay"); }
	@SuppressWarnings("unchecked")
	private Collection<WidgetBase> switches() { return (Collection<WidgetBase>) value(screen, "upgradeSwitches"); }
	@SuppressWarnings("unchecked")
	private List<UpgradeInventoryControlBase> inventoryControls() {
		List<UpgradeInventoryControlBase> controls = new ArrayList<>();
		// Values from both maps are merged, those of inventoryControls first, which fixes their
		// left-to-right order in regions().
		for (String field : List.of("inventoryControls", "storageInventoryControls"))
			controls.addAll(((Map<Object, UpgradeInventoryControlBase>) value(screen, field)).values());
		return controls;
	}
	/**
	 * Returns {x, y, width, height} in absolute native coordinates; the width is fixed at 36.
	 */
	private float[] inventoryBounds(UpgradeInventoryControlBase control) {
		try {
			Position position = (Position) value(control, "pos");
			return new float[] { screen.getGuiLeft() + position.x(), screen.getGuiTop() + position.y(), 36f, ((Number) value(control, "height")).floatValue() };
		} catch (IllegalStateException ignored) {
			// Controls without position fields: derive the bounds from the
			// storage slots instead.
			float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = 0f, maxY = 0f;
			// Bounding box of the visible storage slots, each 16 wide; slots at (8,18) and (26,36)
			// give x 8, y 18, width 34, height 34. With no visible slot it returns a 1×1 box at
			// the GUI origin.
			for (int i = 0; i < screen.getMenu().getNumberOfStorageInventorySlots(); i++) {
				Slot slot = screen.getMenu().getSlot(i);
				if (slot.x < 0 || slot.y < 0) continue;
				minX = Math.min(minX, slot.x); minY = Math.min(minY, slot.y);
				maxX = Math.max(maxX, slot.x + 16f); maxY = Math.max(maxY, slot.y + 16f);
			}
			return minX == Float.MAX_VALUE ? new float[] { screen.getGuiLeft(), screen.getGuiTop(), 1f, 1f } : new float[] { screen.getGuiLeft() + minX, screen.getGuiTop() + minY, maxX - minX, maxY - minY };
		}
	}
	/**
	 * At least 24, widened to the largest openTabDimension among children; children without that
	 * field are ignored.
	 */
	private static float tabWidth(UpgradeSettingsTabControl control) {
		float width = Math.max(24, control.getWidth());
		for (GuiEventListener child : control.children()) try { width = Math.max(width, ((Dimension) value(child, "openTabDimension")).width()); } catch (IllegalStateException ignored) {}
		return width;
	}

	List<Region> regions() {
		if (!available()) return regions = List.of();
		WidgetBase modal = modal();
		if (modal != null) {
			// Fits the modal within a 16-unit side margin and 54 top, 22 bottom, capped at 2; a
			// 150×100 modal gets min(588/150, 738/100) = 3.92, capped to 2, then is centred
			// horizontally.
			float scale = Math.min(2f, Math.min((WIDTH - 32f) / modal.getWidth(), (HEIGHT - 76f) / modal.getHeight()));
			return regions = List.of(new Region(modal.getX(), modal.getY(), modal.getWidth(), modal.getHeight(), X + (WIDTH - modal.getWidth() * scale) / 2f, Y + 54f, scale, modal));
		}
		UpgradeSettingsTabControl control = screen.getUpgradeSettingsControl();
		if (control == null) return regions = List.of();
		List<UpgradeInventoryControlBase> storage = inventoryControls();
		// Total native width: 22 for the switches column, the tab width, and each inventory
		// control plus a 2-unit gap; with a 100-wide tab and one control, 22+100+38 = 160, so the
		// scale is min(2, 588/160) = 2.
		float width = (switches().isEmpty() ? 0f : 22f) + tabWidth(control);
		for (UpgradeInventoryControlBase child : storage) width += inventoryBounds(child)[2] + 2f;
		float scale = Math.min(2f, (WIDTH - 32f) / Math.max(1f, width));
		float contentHeight = Math.max(control.getHeight(), screen.getMenu().getNumberOfUpgradeSlots() * 16f);
		// The visible native height is 738/scale, so at scale 2 with 500 units of content the
		// scroll is clamped to 0…131.
		scroll = Math.max(0f, Math.min(scroll, Math.max(0f, contentHeight - (HEIGHT - 76f) / scale)));
		float startX = X + 16f, startY = Y + 54f - scroll * scale; float cursor = startX;
		List<Region> emitted = new ArrayList<>();
		if (!switches().isEmpty()) {
			// The switches column is a 6-wide strip 22 left of the GUI, starting 8 down and one
			// 16-unit row per upgrade slot.
			emitted.add(new Region(screen.getGuiLeft() - 22f, screen.getGuiTop() + 8f, 6f, screen.getMenu().getNumberOfUpgradeSlots() * 16f, cursor, startY, scale, switches()));
			cursor += 22f * scale;
		}
		for (UpgradeInventoryControlBase child : storage) {
			float[] bounds = inventoryBounds(child);
			emitted.add(new Region(bounds[0], bounds[1], bounds[2], bounds[3], cursor, startY, scale, child));
			cursor += (bounds[2] + 2f) * scale;
		}
		// The settings tab is always placed last, right of the other regions.
		emitted.add(new Region(control.getX(), control.getY(), tabWidth(control), control.getHeight(), cursor, startY, scale, control));
		return regions = List.copyOf(emitted);
	}

	private Region at(float mouseX, float mouseY) {
		// Only the band between Y+48 and Y+HEIGHT-12 reacts, so rows scrolled under the header or
		// past the bottom edge ignore the pointer.
		if (!surface(mouseX, mouseY) || mouseY < Y + 48f || mouseY > Y + HEIGHT - 12f) return null;
		for (Region region : regions()) if (region.contains(mouseX, mouseY)) return region;
		return null;
	}
	float[] nativePoint(float mouseX, float mouseY) { Region region = at(mouseX, mouseY); return region == null ? null : region.nativePoint(mouseX, mouseY); }

	private List<Slot> auxiliary() {
		List<Slot> upgrades = screen.getMenu().upgradeSlots;
		int regular = Math.min(screen.getMenu().getNumberOfUpgradeSlots(), upgrades.size());
		return upgrades.subList(regular, upgrades.size());
	}
	/**
	 * Only the settings-tab region receives cells; x == -2000 is treated as hidden, and a cell is
	 * emitted only if it lies wholly inside the visible band.
	 */
	void cells(List<StationView.Cell> output) {
		if (!available() || modal() != null) return;
		for (Region region : regions()) {
			if (!(region.owner instanceof UpgradeSettingsTabControl)) continue;
			for (Slot slot : auxiliary()) {
				if (slot.x == -2000 || !slot.isActive()) continue;
				float absoluteX = screen.getGuiLeft() + slot.x, absoluteY = screen.getGuiTop() + slot.y;
				// With region.x 1300, nativeX 200 and scale 2, a slot at absolute x 210 maps to
				// 1300 + 10×2 = 1320.
				float mappedX = region.x + (absoluteX - region.nativeX) * region.scale;
				float mappedY = region.y + (absoluteY - region.nativeY) * region.scale;
				if (mappedY >= Y + 48f && mappedY + 16f * region.scale <= Y + HEIGHT - 12f)
					output.add(new StationView.Cell(slot, mappedX, mappedY, 16f * region.scale, 16f * region.scale, false));
			}
		}
	}
	private Slot slotAt(float mouseX, float mouseY) { List<StationView.Cell> cells = new ArrayList<>(); cells(cells); for (StationView.Cell cell : cells) if (cell.holds(mouseX, mouseY)) return cell.slot(); return null; }

	boolean press(float mouseX, float mouseY, int button) {
		// Before native input is ready, clicks on the panel, or any click while a modal is open,
		// are consumed without being forwarded.
		if (!StationLink.nativeInputReady(screen)) return surface(mouseX, mouseY) || modal() != null;
		WidgetBase modal = modal();
		// Outside the panel with a modal open, a far-off click is forwarded so the screen sees a
		// click outside the modal; otherwise focus is dropped and the click falls through.
		if (!surface(mouseX, mouseY)) { if (modal != null) { screen.mouseClicked(-10000d, -10000d, button); return true; } blur(); return false; }
		Region region = at(mouseX, mouseY);
		if (region == null) return true;
		float[] point = region.nativePoint(mouseX, mouseY);
		// If the tab consumes the press it becomes focused, and dragging is set for the left
		// button so later drags reach it; a press on an auxiliary slot returns false so the
		// station's slot handling takes it.
		if (modal == null && region.owner instanceof UpgradeSettingsTabControl control) {
			// Let the selected upgrade tab receive its drag/click lifecycle directly.
			if (control.mouseClicked(point[0], point[1], button)) { screen.setFocused(control); screen.setDragging(button == 0); }
			else if (slotAt(mouseX, mouseY) != null) { blur(); return false; }
			else screen.mouseClicked(point[0], point[1], button);
		} else screen.mouseClicked(point[0], point[1], button);
		// The slot case returned earlier, so no press state is kept for it.
		pressedRegion = region; pressedButton = button; previousNativeX = point[0]; previousNativeY = point[1];
		return true;
	}
	boolean release(float mouseX, float mouseY, int button) {
		if (pressedRegion == null || pressedButton != button) return false;
		// Maps through the pressed region even if the pointer has left it, and clears the state
		// before the readiness check so a stale press cannot linger.
		float[] point = pressedRegion.nativePoint(mouseX, mouseY); pressedRegion = null; pressedButton = -1;
		if (!StationLink.nativeInputReady(screen)) { blur(); return true; }
		screen.mouseReleased(point[0], point[1], button);
		return true;
	}
	boolean drag(float mouseX, float mouseY, int button, double deltaX, double deltaY) {
		if (pressedRegion == null || pressedButton != button) return false;
		if (!StationLink.nativeInputReady(screen)) { blur(); return true; }
		float[] point = pressedRegion.nativePoint(mouseX, mouseY);
		// Deltas are recomputed in native units from the previous native point, because deltaX and
		// deltaY are in panel units.
		screen.mouseDragged(point[0], point[1], button, point[0] - previousNativeX, point[1] - previousNativeY);
		previousNativeX = point[0]; previousNativeY = point[1];
		return true;
	}
	boolean pointerScroll(float mouseX, float mouseY, double horizontal, double vertical) {
		if (!surface(mouseX, mouseY)) return false;
		if (!StationLink.nativeInputReady(screen)) return true;
		Region region = at(mouseX, mouseY);
		if (region != null) {
			float[] point = region.nativePoint(mouseX, mouseY);
			// The screen gets the scroll first; if nothing uses it, the panel scrolls 24 native
			// units per step and regions() clamps the result.
			if (screen.mouseScrolled(point[0], point[1], horizontal, vertical)) return true;
		}
		if (modal() == null) { scroll = Math.max(0f, scroll - (float) vertical * 24f); regions(); }
		return true;
	}

	/**
	 * Depth-first search for the first focused text box or edit box.
	 */
	private static GuiEventListener text(GuiEventListener control) {
		if ((control instanceof TextBox || control instanceof EditBox) && control.isFocused()) return control;
		if (control instanceof ContainerEventHandler handler) for (GuiEventListener child : handler.children()) { GuiEventListener focused = text(child); if (focused != null) return focused; }
		return null;
	}
	/**
	 * True whenever a modal is open, even without a focused text field, so every key goes to the
	 * modal.
	 */
	boolean typing() { return available() && (modal() != null || text(screen.getUpgradeSettingsControl()) != null); }
	private static void unfocus(GuiEventListener control) { if (control instanceof ContainerEventHandler parent) { for (GuiEventListener child : parent.children()) unfocus(child); parent.setFocused(null); parent.setDragging(false); } control.setFocused(false); }
	void blur() { pressedRegion = null; pressedButton = -1; if (screen.getUpgradeSettingsControl() != null) unfocus(screen.getUpgradeSettingsControl()); WidgetBase modal = modal(); if (modal != null) unfocus(modal); screen.setFocused(null); screen.setDragging(false); }
	void close() { blur(); CANVAS.close(); }
	/**
	 * Escape closes the modal or, outside one, Escape or Tab drops focus; keys are consumed while
	 * typing even before native input is ready.
	 */
	boolean key(int key, int scan, int mods) { if (!typing()) return false; if (!StationLink.nativeInputReady(screen)) return true; WidgetBase modal = modal(); if (modal != null) { if (key == GLFW.GLFW_KEY_ESCAPE) screen.setModalOverlay(null); else modal.keyPressed(key, scan, mods); return true; } GuiEventListener focus = text(screen.getUpgradeSettingsControl()); if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_TAB) blur(); else if (focus != null) focus.keyPressed(key, scan, mods); return true; }
	boolean character(char ch, int mods) { if (!typing()) return false; if (!StationLink.nativeInputReady(screen)) return true; WidgetBase modal = modal(); if (modal != null) modal.charTyped(ch, mods); else { GuiEventListener focus = text(screen.getUpgradeSettingsControl()); if (focus != null) focus.charTyped(ch, mods); } return true; }

	void paint(StationView.Painter painter, float opacity, float mouseX, float mouseY) {
		if (!available()) return; List<Region> regions = regions(); Region hover = at(mouseX, mouseY);
		// With no hovered region the native pointer is -10000, so widgets see it as outside and
		// show no hover.
		float nativeX = hover == null ? -10000f : hover.nativePoint(mouseX, mouseY)[0];
		float nativeY = hover == null ? -10000f : hover.nativePoint(mouseX, mouseY)[1];
		WidgetBase modal = modal(); UpgradeSettingsTabControl control = screen.getUpgradeSettingsControl();
		if (modal == null && control == null) return;
		StationSurface.tray(painter, X, Y, WIDTH, HEIGHT, opacity);
		painter.fittedSerif(Component.translatable("tensura_status_menus.station.backpack.upgrade_controls").getString(), X + 20f, Y + 26f, 30f, WIDTH - 40f, Palette.alpha(painter.theme.accent, opacity), -1);
		float nativeWidth = 0f, nativeHeight = 0f;
		// The canvas covers the far edge of every region in absolute native coordinates plus 2.
		for (Region region : regions) { nativeWidth = Math.max(nativeWidth, region.nativeX + region.w + 2f); nativeHeight = Math.max(nativeHeight, region.nativeY + region.h + 2f); }
		CANVAS.render(painter.g, nativeWidth, nativeHeight, gui -> {
			if (modal != null) modal.render(gui, (int) nativeX, (int) nativeY, 0f);
			else {
				control.render(gui, (int) nativeX, (int) nativeY, 0f);
				for (WidgetBase widget : switches()) widget.render(gui, (int) nativeX, (int) nativeY, 0f);
				gui.pose().pushPose();
				// Inventory controls and auxiliary slots draw relative to the GUI origin, hence
				// the translate; the tab and switches draw in absolute coordinates.
				gui.pose().translate(screen.getGuiLeft(), screen.getGuiTop(), 0f);
				for (UpgradeInventoryControlBase child : inventoryControls()) child.render(gui, (int) nativeX, (int) nativeY);
				for (Slot slot : auxiliary()) {
					if (slot.x == -2000 || !slot.isActive()) continue;
					((StationScreenAccessor) screen).tensuraStatusMenus$renderSlot(gui, slot);
				}
				gui.pose().popPose();
			}
		});
		// Each region is clipped to the visible band and the source is offset in native units; a
		// region at y 232 with scale 2 and band top 252 starts 10 native units down.
		for (Region region : regions) { float top = Math.max(region.y, Y + 48f), bottom = Math.min(region.y + region.h * region.scale, Y + HEIGHT - 12f); if (bottom > top) CANVAS.region(painter.g, region.nativeX, region.nativeY + (top - region.y) / region.scale, region.w, (bottom - top) / region.scale, region.x, top, region.scale, opacity); }
		if (hover != null) {
			painter.g.pose().pushPose();
			// Maps native points onto the panel the same way the region does, at depth 500 so
			// tooltips draw above the panel.
			painter.g.pose().translate(hover.x - hover.nativeX * hover.scale, hover.y - hover.nativeY * hover.scale, 500f);
			painter.g.pose().scale(hover.scale, hover.scale, hover.scale);
			if (modal != null) modal.renderTooltip(screen, painter.g, (int) nativeX, (int) nativeY);
			else if (hover.owner instanceof UpgradeSettingsTabControl) control.renderTooltip(screen, painter.g, (int) nativeX, (int) nativeY);
			else if (hover.owner instanceof UpgradeInventoryControlBase inventoryControl) inventoryControl.renderTooltip(screen, painter.g, (int) nativeX, (int) nativeY);
			else for (WidgetBase widget : switches()) widget.renderTooltip(screen, painter.g, (int) nativeX, (int) nativeY);
			painter.g.pose().popPose();
		}
	}

	/**
	 * A native rectangle (nativeX, nativeY, w, h) drawn at panel point (x, y) scaled by scale;
	 * contains uses a half-open test and nativePoint is its inverse mapping.
	 */
	record Region(float nativeX, float nativeY, float w, float h, float x, float y, float scale, Object owner) { boolean contains(float mouseX, float mouseY) { return mouseX >= x && mouseY >= y && mouseX < x + w * scale && mouseY < y + h * scale; } float[] nativePoint(float mouseX, float mouseY) { return new float[] { nativeX + (mouseX - x) / scale, nativeY + (mouseY - y) / scale }; } }
}
