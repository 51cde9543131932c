/*
 * Paints the item sidebar's panel, search field, tab handle, grid cells, pager and small glyph
 * buttons. Plate-style pieces go through plate, which fetches a multi-layer mask sprite from
 * MaskTextures, cached by kind, size and GUI scale, and tints its layers in a fixed back-to-front
 * order. Arrows, crosses and the bookmark are then stroked on top with Draw lines. All text passes
 * through label, which snaps coordinates to the pixel grid before handing off to TrackedText.
 */
package com.chad.tensurastatusmenus.client.ui;

import com.chad.tensurastatusmenus.client.layout.Rect;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Draws the item-sidebar controls from cached mask layers. */
public final class ItemSidebarSkin {
	private ItemSidebarSkin() {}

	/**
	 * Looks up keys under the tensura_status_menus.items. prefix and formats any arguments into
	 * the string, e.g. count with the visible total.
	 */
	private static String tr(String key, Object... arguments) {
		return Component.translatable("tensura_status_menus.items." + key, arguments).getString();
	}

	/**
	 * Layers are painted 0, 1, 3, 2, then 6, so later ones overlay earlier ones. Kind 1 is the
	 * lighter control style: it never draws layer 6 and draws layer 3 only when active. Alphas at
	 * or below .002 are dropped inside MaskTextures.draw.
	 */
	private static void plate(GuiGraphics graphics, Rect rect, int kind, boolean active) {
		int scale = MaskTextures.scale();
		// The key includes size and scale, so each distinct plate shape gets its own texture at
		// device resolution; e.g. a 40x20 rect at scale 2 is baked at 80x40 per layer.
		MaskTextures.Sprite sprite = MaskTextures.get("item_sidebar_" + kind + "_" + rect.w() + "_" + rect.h() + "_" + scale, rect.w() * scale, rect.h() * scale, () -> ItemSidebarArt.masks(rect.w(), rect.h(), scale, kind));
		MaskTextures.draw(graphics, sprite, 0, rect.x(), rect.y(), kind == 1 ? 0xFF0B141D : 0xFF020A18, kind == 1 ? .55F : .99F);
		MaskTextures.draw(graphics, sprite, 1, rect.x(), rect.y(), 0xFF102C48, active ? .95F : .75F);
		if (kind != 1 || active) MaskTextures.draw(graphics, sprite, 3, rect.x(), rect.y(), 0xFF168BFF, active ? .2F : .04F);
		MaskTextures.draw(graphics, sprite, 2, rect.x(), rect.y(), active ? 0xFF8FF3FF : 0xFF536579, kind == 1 ? active ? .85F : .22F : .85F);
		if (kind != 1) MaskTextures.draw(graphics, sprite, 6, rect.x(), rect.y(), 0xFF63D8FF, active ? .9F : .55F);
	}

	/** Draws tracked text snapped to the pixel grid. */
	public static void label(GuiGraphics graphics, String text, float x, float y, UiFonts.Family family, float size, float track, int color, int align) {
		TrackedText.draw(graphics, text, Ui.snap(x), Ui.snap(y), family, size, track, color, align);
	}

	public static void control(GuiGraphics graphics, Rect rect, boolean active) {
		plate(graphics, rect, 1, active);
	}

	public static void panel(GuiGraphics graphics, ItemSidebarLayout layout, boolean keys, int visible) {
		var panel = layout.panel();
		plate(graphics, panel, 0, false);
		label(graphics, tr(keys ? "saved_header" : "header"), panel.x() + 11, panel.y() + 16, UiFonts.Family.DISPLAY, 6.3F, .5F, 0xFFA9B7CC, -1);
		label(graphics, tr(keys ? "saved" : "title"), panel.x() + 11, panel.y() + 35, UiFonts.Family.GARAMOND, 22, 0F, 0xFFF4F1E8, -1);
		// The divider keeps the same 11-unit inset on both sides as the text above it.
		Draw.hline(graphics, panel.x() + 11, panel.y() + 53, panel.w() - 22, Ui.px(), Palette.alpha(0xFF536579, .5F));
		label(graphics, tr("count", visible), panel.x() + 11, panel.bottom() - 9, UiFonts.Family.SANS, 8, 0F, 0xFFA9B7CC, -1);
		label(graphics, "JEI", panel.right() - 11, panel.bottom() - 9, UiFonts.Family.DISPLAY, 6.5F, .2F, 0xFF788398, 1);
		var search = layout.search();
		plate(graphics, search, 1, false);
		// Magnifier glyph: a ring left of centre plus a short diagonal handle running down-right
		// from it.
		Draw.ring(graphics, search.x() + 11, search.centerY() - 1, 2.5F, 3.2F, 0xFF63D8FF);
		Draw.line(graphics, search.x() + 13, search.centerY() + 1, search.x() + 16, search.centerY() + 4, .7F, 0xFF63D8FF);
	}

	public static void handle(GuiGraphics graphics, Rect rect, boolean pinned, boolean active) {
		plate(graphics, rect, 2, active);
		int scale = MaskTextures.scale();
		// Same key as the kind-2 plate just drawn, so this is a cache hit; layer 4 or 5 of that
		// sprite supplies the pinned or unpinned mark.
		var mark = MaskTextures.get("item_sidebar_2_" + rect.w() + "_" + rect.h() + "_" + scale, rect.w() * scale, rect.h() * scale, () -> ItemSidebarArt.masks(rect.w(), rect.h(), scale, 2));
		MaskTextures.draw(graphics, mark, pinned ? 4 : 5, rect.x(), rect.y(), 0xFF63D8FF, 1);
		// The rotation stays inside push/pop with a finally block, so a failure in label cannot
		// leave later drawing rotated.
		graphics.pose().pushPose();
		try {
			// Moves the text origin 14 right and 68 down, then turns it 90 degrees so the tab
			// caption runs down the handle.
			graphics.pose().translate(rect.x() + 14, rect.y() + 68, 0F);
			graphics.pose().mulPose(Axis.ZP.rotationDegrees(90F));
			label(graphics, tr("tab"), 0, 0, UiFonts.Family.DISPLAY, 8, 1.5F, active ? 0xFFF4F1E8 : 0xFFA9B7CC, 0);
		} finally {
			graphics.pose().popPose();
		}
	}

	public static void cell(GuiGraphics graphics, Rect rect, boolean active, boolean alerted) {
		// The plate is inset by one unit so neighbouring cells keep a gap.
		plate(graphics, rect.inset(1), 1, active);
		if (alerted) {
			// The alert mark is a small diamond of four strokes, centred 3 units in from the
			// top-right corner.
			float x = rect.right() - 3F;
			float y = rect.y() + 3F;
			int alarm = 0xFF78E2D4;
			Draw.line(graphics, x - 1, y, x, y - 1, .6F, alarm);
			Draw.line(graphics, x, y - 1, x + 1, y, .6F, alarm);
			Draw.line(graphics, x + 1, y, x, y + 1, .6F, alarm);
			Draw.line(graphics, x, y + 1, x - 1, y, .6F, alarm);
		}
	}

	public static void pager(GuiGraphics graphics, ItemSidebarLayout layout, int page, int pages, double mouseX, double mouseY) {
		Draw.hline(graphics, layout.panel().x() + 10, layout.previous().y() - 9, layout.panel().w() - 20, Ui.px(), Palette.alpha(0xFF536579, .4F));
		// Previous is enabled only past the first page, and next only before the last; e.g. page 0
		// of 3 shows "1 / 3" with only next enabled.
		arrow(graphics, layout.previous(), -1, page > 0, layout.previous().contains(mouseX, mouseY));
		arrow(graphics, layout.next(), 1, page + 1 < pages, layout.next().contains(mouseX, mouseY));
		label(graphics, (page + 1) + " / " + pages, layout.panel().centerX(), layout.previous().centerY(), UiFonts.Family.SANS, 9, 0F, 0xFFA9B7CC, 0);
	}

	private static void arrow(GuiGraphics graphics, Rect rect, int direction, boolean enabled, boolean hovered) {
		// The plate highlights only when the arrow is both enabled and hovered.
		plate(graphics, rect, 1, enabled && hovered);
		int color = Palette.alpha(enabled ? 0xFFA9B7CC : 0xFF788398, enabled ? 1 : .35F);
		// direction flips the chevron: -1 puts the tip on the left, and 1 puts it on the right.
		Draw.line(graphics, rect.centerX() - direction * 2, rect.centerY() - 3, rect.centerX() + direction * 2, rect.centerY(), 1, color);
		Draw.line(graphics, rect.centerX() + direction * 2, rect.centerY(), rect.centerX() - direction * 2, rect.centerY() + 3, 1, color);
	}

	public static void clear(GuiGraphics graphics, Rect rect, boolean active) {
		int color = active ? 0xFF8FF3FF : 0xFFA9B7CC;
		Draw.line(graphics, rect.centerX() - 2, rect.centerY() - 2, rect.centerX() + 2, rect.centerY() + 2, .8F, color);
		Draw.line(graphics, rect.centerX() + 2, rect.centerY() - 2, rect.centerX() - 2, rect.centerY() + 2, .8F, color);
	}

	public static void savedFilter(GuiGraphics graphics, Rect rect, boolean active, boolean focused) {
		control(graphics, rect, active || focused);
		int x = rect.centerX();
		int y = rect.y() + 6;
		int color = active || focused ? 0xFF8FF3FF : 0xFFA9B7CC;
		// Bookmark outline: a 7-wide top, 11-tall sides, and a notch whose point sits 3 units
		// above the bottom corners.
		Draw.line(graphics, x - 3.5F, y, x + 3.5F, y, .8F, color);
		Draw.line(graphics, x - 3.5F, y, x - 3.5F, y + 11, .8F, color);
		Draw.line(graphics, x + 3.5F, y, x + 3.5F, y + 11, .8F, color);
		Draw.line(graphics, x - 3.5F, y + 11, x, y + 8, .8F, color);
		Draw.line(graphics, x, y + 8, x + 3.5F, y + 11, .8F, color);
	}
}
