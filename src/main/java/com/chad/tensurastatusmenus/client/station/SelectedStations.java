/*
 * Four hand-placed station layouts for vanilla workstation screens: crafting, furnace-type, anvil
 * and enchanting. Each one extends StationView through a shared base that fixes the FRAME skin and
 * the anchor block. Each layout maps menu slots to positioned, sized cells and names a result
 * slot. Its paint routine draws labels, rings, arrows and readouts from live menu state. The anvil
 * layout routes clicks, keys and typed characters to the screen's rename box while its editing
 * flag is set. The enchanting layout exposes three offer rows and snapshots the input item when an
 * offer is picked, so it can announce the enchant once afterwards.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Motion;
import com.chad.tensurastatusmenus.client.ui.Palette;
import com.chad.tensurastatusmenus.mixin.client.StationAnvilAccessor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.lwjgl.glfw.GLFW;

/** Hand-placed station layouts for vanilla workstation screens. */
final class SelectedStations {
    private SelectedStations() {
    }

    /**
     * Prefixes the key with the station namespace and resolves the translation straight to a plain
     * string, with args filled into the placeholders.
     */
    private static String t(String key, Object... args) {
        return Component.translatable("tensura_status_menus.station." + key, args).getString();
    }

    /** A station anchored to the workstation block behind the screen. */
    private abstract static class Sigil extends StationView {
        /**
         * Every subclass passes false as the second argument and uses the FRAME skin; the anchor
         * block it passes in is stored on the inherited field.
         */
        Sigil(String kind, Block anchor) {
            super(kind, false, StationSkin.FRAME);
            this.anchor = anchor;
        }
    }

    static final class Crafting extends Sigil {
        Crafting() {
            super("crafting", Blocks.CRAFTING_TABLE);
        }

        @Override
        void cells(AbstractContainerMenu menu, List<Cell> out) {
            // Menu slot 0 is the result, so grid cell i shows slot i+1 at column i%3 and row i/3,
            // 89 units apart; for example i=5 is slot 6 at x=141+2*89=319, y=289+89=378.
            for (int i = 0; i < 9; i++) {
                out.add(new Cell(menu.getSlot(i + 1), 141 + i % 3 * 89, 289 + i / 3 * 89, 76));
            }
            out.add(new Cell(menu.getSlot(0), 515, 368, 96));
        }

        @Override
        Slot result(AbstractContainerMenu menu) {
            return menu.getSlot(0);
        }

        @Override
        void paint(Painter g, AbstractContainerMenu menu, float a) {
            StationSkin s = new StationSkin(g, a);
            s.label(t("crafting.matrix"), 268, 208, 24, 0);
            s.ritual(268, 416, 188, 0);
            s.arrow(464, 506, 416);
            s.ritual(563, 416, 83, 1);
            wells(g, menu, a);

            s.analysis(668, 252, 260, 354, t("crafting.analysis"));
            ItemStack result = result(menu).getItem();
            s.fit(result.isEmpty() ? t("crafting.arrange") : result.getHoverName().getString(), 690, 321, 36, 218, s.WHITE);
            s.text(t("crafting.materials"), 690, 372, 31, s.MUTED);
            // Each occupied slot adds 1 under its display name, so the tally counts slots, not
            // items. Three slots holding the same item read "× 3" whatever their stack sizes. The
            // linked map keeps first-seen grid order.
            LinkedHashMap<String, Integer> materials = new LinkedHashMap<>();
            for (int i = 1; i <= 9; i++) {
                ItemStack stack = menu.getSlot(i).getItem();
                if (!stack.isEmpty()) {
                    materials.merge(stack.getHoverName().getString(), 1, Integer::sum);
                }
            }
            // Only the first two distinct names are drawn; any further materials are left out of
            // the panel.
            int i = 0;
            for (var entry : materials.entrySet()) {
                if (i == 2) {
                    break;
                }
                s.fit(entry.getKey() + " \u00d7 " + entry.getValue(), 690, 414 + i++ * 40, 31, 218, s.WHITE);
            }
            if (materials.isEmpty()) {
                s.fit(t("crafting.add_items"), 690, 414, 30, 218, s.MUTED);
            }
            // The meter is all or nothing: 0 while no recipe matches, full as soon as the result
            // slot holds an item.
            s.meter(690, 495, 210, result.isEmpty() ? 0 : 1);
            s.fit(t(result.isEmpty() ? "crafting.waiting" : "crafting.matched"), 690, 548, 30, 218,
                    result.isEmpty() ? s.MUTED : s.ACCENT);
            s.centre(t("crafting.hint"), 400, 625, 31, s.MUTED);
        }
    }

    static final class Smelting extends Sigil {
        /**
         * Picks the title key, completion message, chamber label and effect variant, while the
         * view kind passed up is always "furnace".
         */
        final String kind;
        /**
         * Eased toward 1 while the furnace is lit and toward 0 otherwise, so the heat effect fades
         * rather than snapping.
         */
        private final Motion.Exp warmth = new Motion.Exp(220);

        Smelting(Block anchor, String kind) {
            super("furnace", anchor);
            this.kind = kind;
        }

        @Override
        Component title() {
            return Component.translatable("container." + kind);
        }

        @Override
        Component done(ItemStack stack) {
            return Component.translatable("tensura_status_menus.station." + kind + ".done", stack.getHoverName());
        }

        @Override
        void cells(AbstractContainerMenu menu, List<Cell> out) {
            out.add(new Cell(menu.getSlot(0), 149, 348, 104));
            out.add(new Cell(menu.getSlot(1), 451, 521, 76));
            out.add(new Cell(menu.getSlot(2), 741, 340, 120));
        }

        @Override
        Slot result(AbstractContainerMenu menu) {
            return menu.getSlot(2);
        }

        @Override
        void paint(Painter g, AbstractContainerMenu abstractMenu, float a) {
            // Only valid for furnace-type menus; any other menu type throws ClassCastException
            // here.
            AbstractFurnaceMenu menu = (AbstractFurnaceMenu) abstractMenu;
            StationSkin s = new StationSkin(g, a);
            s.label(t("flow.input"), 201, 240, 26, 0);
            s.label(t(kind + ".chamber"), 489, 240, 26, 0);
            s.label(t("flow.result"), 801, 240, 26, 0);
            s.socket(201, 400, 90, menu.getSlot(0).hasItem());
            s.arrow(303, 386, 400);
            s.socket(489, 400, 102, menu.isLit());
            // Clamped to 0..1 so the effect and the percentage stay in range; for example 0.456 is
            // drawn as "46%".
            float burn = Mth.clamp(menu.getBurnProgress(), 0, 1);
            s.arrow(596, 692, 400);
            s.socket(801, 400, 104, result(menu).hasItem());
            s.socket(489, 559, 48, menu.isLit());

            float heat = warmth.update(menu.isLit() ? 1 : 0);
            // The effect's working flag needs all three conditions: fuel lit, input present and
            // progress above zero.
            StationEffects.furnace(g, 489, 400, burn, Mth.clamp(menu.getLitProgress(), 0, 1), heat,
                    menu.isLit() && menu.getSlot(0).hasItem() && burn > 0, result(menu).hasItem(), kind, a);
            s.centre(Math.round(burn * 100) + "%", 489, 446, 36, s.WHITE);
            wells(g, menu, a);

            ItemStack input = menu.getSlot(0).getItem();
            ItemStack output = result(menu).getItem();
            g.fittedSerif(input.isEmpty() ? t("furnace.needs_input") : input.getHoverName().getString(), 201, 553, 38, 250, s.WHITE, 0);
            g.fittedSerif(output.isEmpty() ? t("flow.result_waiting") : output.getHoverName().getString(), 801, 553, 40, 240, s.WHITE, 0);
            g.fittedSerif(menu.isLit()
                            ? t("furnace.fuel", Math.round(menu.getLitProgress() * 100))
                            : t("furnace.needs_fuel"),
                    489, 626, 31, 390, menu.isLit() ? s.ACCENT : s.MUTED, 0);
        }
    }

    static final class Anvil extends Sigil {
        private final AnvilScreen screen;
        /**
         * True only while the rename box receives keys and characters from this station.
         */
        private boolean editing;
        /**
         * Lets the first paint that finds the rename box clear its focus exactly once.
         */
        private boolean initialized;

        Anvil(AnvilScreen screen) {
            super("anvil", Blocks.ANVIL);
            this.screen = screen;
        }

        private EditBox name() {
            // Reads the screen's rename box through the mixin accessor; it can be null, so callers
            // check before using it.
            return ((StationAnvilAccessor) screen).tensuraInterface$getName();
        }

        @Override
        boolean anchors(BlockState state) {
            // Matches any block in the anvil tag, not only the plain anvil block passed to the
            // constructor.
            return state.is(BlockTags.ANVIL);
        }

        @Override
        void cells(AbstractContainerMenu menu, List<Cell> out) {
            out.add(new Cell(menu.getSlot(0), 165, 352, 102));
            out.add(new Cell(menu.getSlot(1), 272, 466, 96));
            out.add(new Cell(menu.getSlot(2), 502, 395, 96));
        }

        @Override
        Slot result(AbstractContainerMenu menu) {
            return menu.getSlot(2);
        }

        @Override
        boolean typing() {
            return editing;
        }

        @Override
        void blur() {
            editing = false;
            if (name() != null) {
                name().setFocused(false);
            }
        }

        @Override
        boolean press(float mx, float my, int button) {
            // Hit area matches the name field drawn in paint, from x 105 to 634 and y 215 to 279.
            boolean on = mx >= 105 && mx <= 634 && my >= 215 && my <= 279;
            // Editing starts only on a left click inside the field, with an item in the first
            // slot. Any other press blurs the box and returns false, leaving the click unclaimed.
            if (on && button == 0 && ((AnvilMenu) screen.getMenu()).getSlot(0).hasItem() && name() != null) {
                editing = true;
                name().setFocused(true);
                screen.setFocused(name());
                name().moveCursorToEnd(false);
                return true;
            }
            blur();
            return false;
        }

        @Override
        boolean key(int key, int scan, int mods) {
            if (!editing) {
                return false;
            }
            // These four keys end editing instead of reaching the box. Every key is reported
            // handled while editing.
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER
                    || key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_TAB) {
                blur();
            } else {
                name().keyPressed(key, scan, mods);
            }
            return true;
        }

        @Override
        boolean character(char chr, int mods) {
            // Characters go to the box only while editing, and the box's own answer is returned.
            return editing && name().charTyped(chr, mods);
        }

        @Override
        void paint(Painter g, AbstractContainerMenu menu, float a) {
            // Runs once, on the first frame where the box exists, so the rename field starts
            // without focus.
            if (!initialized && name() != null) {
                initialized = true;
                blur();
            }
            StationSkin s = new StationSkin(g, a);
            EditBox box = name();
            String value = box == null ? "" : box.getValue();
            s.nameField(105, 215, 529, value.isEmpty() && !editing ? t("anvil.rename_hint") : value);
            if (editing && box != null) {
                // Text wider than 389 is drawn at a proportionally smaller size; a width of 500
                // gives 39*389/500 ≈ 30.3.
                float size = 39, available = 389, width = g.serifWidth(value, size);
                if (width > available) {
                    size *= available / width;
                }
                // Clamped to the value length so the substring calls below cannot go out of
                // bounds.
                int cursor = Math.min(value.length(), box.getCursorPosition());
                String selected = box.getHighlighted();
                if (!selected.isEmpty()) {
                    // The box reports the selected text but not which side of the cursor it lies
                    // on. If the text just before the cursor equals it, the selection ends at the
                    // cursor; otherwise it is taken to run forward. For example, "abcdef" with
                    // cursor 4 and selection "cd" highlights 2..4.
                    int start = cursor >= selected.length()
                            && value.substring(cursor - selected.length(), cursor).equals(selected)
                            ? cursor - selected.length() : Math.min(value.length(), cursor + selected.length());
                    int low = Math.min(cursor, start), high = Math.max(cursor, start);
                    float left = g.serifWidth(value.substring(0, low), size);
                    // Offsets are measured at the same shrunk size as the drawn text so the
                    // highlight lines up with the glyphs.
                    g.fill(129 + left, 226, g.serifWidth(value.substring(0, high), size) - left, 40,
                            Palette.alpha(g.theme.accent, .20f * a));
                }
                // With reduced motion the caret stays solid; otherwise it shows on every other
                // 500-unit step of now().
                if (Motion.reduced() || now() / 500 % 2 == 0) {
                    g.fill(129 + g.serifWidth(value.substring(0, cursor), size), 230, 1.8f, 31, s.ACCENT);
                }
            }
            s.ritual(263, 443, 155, 0);
            s.label("+", 263, 448, 36, 0);
            s.arrow(430, 487, 443);
            s.ritual(550, 443, 83, 1);
            wells(g, menu, a);

            s.analysis(668, 229, 260, 388, t("anvil.analysis"));
            ItemStack input = menu.getSlot(0).getItem();
            ItemStack result = result(menu).getItem();
            s.fit(input.isEmpty() ? t("anvil.add_item") : input.getHoverName().getString(), 690, 304, 34, 218, s.WHITE);
            s.text(t("anvil.durability"), 690, 360, 31, s.MUTED);
            // Durability previews the result if there is one, else the input. With max 250 and
            // damage 50 the meter reads 0.8; items without durability read 0.
            ItemStack preview = result.isEmpty() ? input : result;
            s.meter(690, 402, 210, preview.isDamageableItem() ? 1 - preview.getDamageValue() / (float) preview.getMaxDamage() : 0);
            s.fit(t("anvil.repair_rename"), 690, 453, 30, 218, s.WHITE);
            int cost = ((AnvilMenu) menu).getCost();
            // Ready requires a non-empty result that the local player may pick up, and it also
            // decides the colours below.
            boolean ready = result(menu).mayPickup(Minecraft.getInstance().player) && !result.isEmpty();
            // At a cost of 40 or more, outside instant-build mode, the vanilla "too expensive"
            // text replaces the cost.
            s.fit(cost >= 40 && !Minecraft.getInstance().player.getAbilities().instabuild
                    ? Component.translatable("container.repair.expensive").getString()
                    : t("anvil.cost", cost), 690, 512, 33, 218, ready ? s.ACCENT : s.MUTED);
            s.fit(t(ready ? "anvil.ready" : "anvil.waiting"), 690, 573, 30, 218, ready ? s.WHITE : s.MUTED);
            s.centre(t("anvil.hint"), 362, 628, 31, s.MUTED);
        }
    }

    static final class Enchanting extends Sigil {
        /**
         * Copy of the input taken when an offer is picked; empty means no announcement is pending.
         */
        private ItemStack before = ItemStack.EMPTY;
        private final EnchantingDetails details;

        Enchanting(EnchantmentScreen screen) {
            super("enchanting", Blocks.ENCHANTING_TABLE);
            details = new EnchantingDetails(screen);
        }

        @Override
        void cells(AbstractContainerMenu menu, List<Cell> out) {
            out.add(new Cell(menu.getSlot(0), 214, 312, 112));
            out.add(new Cell(menu.getSlot(1), 226, 471, 88));
        }

        @Override
        @Nullable
        Slot result(AbstractContainerMenu ignored) {
            // Enchanting is triggered through the offer buttons, not an output slot.
            return null;
        }

        @Override
        void options(AbstractContainerMenu menu, List<Option> out) {
            for (int i = 0; i < 3; i++) {
                // Three rows at y 243, 367 and 491, the third 108 tall; paint draws the offers at
                // the same boxes.
                out.add(new Option(i, 555, 243 + i * 124, 364, i == 2 ? 108 : 100));
            }
        }

        private boolean affordable(EnchantmentMenu menu, int i) {
            LocalPlayer player = Minecraft.getInstance().player;
            // An offer needs a positive cost and a player. Instant-build mode skips the rest;
            // otherwise the player needs enough levels and getGoldCount() of at least index+1, so
            // index 2 needs 3.
            return menu.costs[i] > 0 && player != null && (player.getAbilities().instabuild
                    || player.experienceLevel >= menu.costs[i] && menu.getGoldCount() >= i + 1);
        }

        @Override
        void pick(AbstractContainerMenu abstractMenu, int index) {
            EnchantmentMenu menu = (EnchantmentMenu) abstractMenu;
            Minecraft mc = Minecraft.getInstance();
            // Out-of-range or unaffordable picks, and picks made with no game mode, send nothing.
            if (index < 0 || index > 2 || !affordable(menu, index) || mc.gameMode == null) {
                return;
            }
            // The copy is taken before the click so the announcement can compare against the item
            // as it was.
            before = menu.getSlot(0).getItem().copy();
            // The button is applied to the local menu first. Only if that succeeds is it sent
            // through the game mode and the sound played; on failure the snapshot is cleared so
            // nothing is announced.
            if (menu.clickMenuButton(mc.player, index)) {
                mc.gameMode.handleInventoryButtonClick(menu.containerId, index);
                mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.ENCHANTMENT_TABLE_USE, .65f));
            } else {
                before = ItemStack.EMPTY;
            }
        }

        @Override
        Component announcement(AbstractContainerMenu abstractMenu) {
            ItemStack after = abstractMenu.getSlot(0).getItem();
            // Announces once, when the slot holds a different, enchanted item or book. Clearing
            // the snapshot stops repeats.
            if (!before.isEmpty() && !after.isEmpty()
                    && (after.isEnchanted() || after.has(DataComponents.STORED_ENCHANTMENTS))
                    && !ItemStack.isSameItemSameComponents(before, after)) {
                before = ItemStack.EMPTY;
                return Component.translatable("tensura_status_menus.station.enchanting.done");
            }
            return null;
        }

        @Override
        void optionHover(Painter g, Option option, float a) {
            StationSkin s = new StationSkin(g, a);
            s.chamfer(option.x(), option.y(), option.w(), option.h(), s.ACCENT, 2.4f);
        }

        @Override
        List<Component> optionTooltip(int index) {
            return details.clues(index);
        }

        @Override
        void paint(Painter g, AbstractContainerMenu abstractMenu, float a) {
            EnchantmentMenu menu = (EnchantmentMenu) abstractMenu;
            StationSkin s = new StationSkin(g, a);
            s.label(t("enchanting.seal"), 270, 231, 25, 0);
            // The seal shrinks when the stat readout is shown beneath it.
            s.ritual(270, 414, details.hasStats() ? 148 : 171, 3);
            StationEffects.enchantment(g, 270, 414, details.hasStats() ? 138 : 158, menu.getSlot(0).hasItem(), a);
            s.arrow(453, 519, 414);
            wells(g, menu, a);

            Minecraft mc = Minecraft.getInstance();
            // Three offers stacked in one column.
            for (int i = 0; i < 3; i++) {
                String title = t("enchanting.offer", i + 1);
                // A negative clue leaves the generic "offer n" title, as does an id with no holder
                // in the enchantment registry.
                if (mc.level != null && menu.enchantClue[i] >= 0) {
                    var enchantment = mc.level.registryAccess()
                            .registryOrThrow(Registries.ENCHANTMENT)
                            .getHolder(menu.enchantClue[i]);
                    if (enchantment.isPresent()) {
                        title = Enchantment.getFullname(enchantment.get(), menu.levelClue[i]).getString();
                    }
                }
                String tier = menu.costs[i] > 0 ? t("enchanting.cost", i + 1, i + 1) : t("enchanting.add_item");
                // Offers the player cannot afford are drawn at 45% of the normal opacity.
                float alpha = affordable(menu, i) ? a : .45f * a;
                new StationSkin(g, alpha).offer(555, 243 + i * 124, 364, i == 2 ? 108 : 100, title, tier,
                        menu.costs[i] > 0 ? Integer.toString(menu.costs[i]) : "\u2014", false);
            }

            if (details.hasStats()) {
                float[] values = details.stats();
                String[] keys = {"eterna", "quanta", "arcana"};
                for (int i = 0; i < 3; i++) {
                    float x = 144 + i * 128;
                    s.centre(t("enchanting." + keys[i]), x, 578, 18, s.MUTED);
                    // One decimal with Locale.ROOT keeps a dot separator. The first value is shown
                    // plain and the other two carry a percent sign.
                    s.centre(String.format(Locale.ROOT, "%.1f", values[i]) + (i == 0 ? "" : "%"), x, 603, 25, s.ACCENT);
                }
            }
            // The level readout uses smaller text when the stat row is drawn above it.
            s.centre(t("enchanting.available", mc.player.experienceLevel), 272, 628, details.hasStats() ? 21 : 31, s.ACCENT);
            s.centre(t("enchanting.hint"), 737, 628, 31, s.MUTED);
        }
    }
}
