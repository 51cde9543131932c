/*
 * Screen views for the vanilla furnace-type, smithing, grindstone, stonecutter and loom menus,
 * each a StationView subclass that places the menu's slots as Cells at fixed screen coordinates,
 * names its result slot and paints per-frame decoration through a Painter. Every paint call feeds
 * the result slot to an Arrival, so its fill timer only advances while the view is painted.
 * Stonecutter and Loom also lay out a scrollable four-column grid of Options whose row offset is
 * clamped both when options are built and when scrolled, and their pick() goes through select().
 * Smithing's arrived() reads a timer that its paint() writes, so between paints it works from the
 * last painted value.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Draw;
import com.chad.tensurastatusmenus.client.ui.Palette;
import com.chad.tensurastatusmenus.client.ui.SceneFx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

// views for the five vanilla workstation containers
final class Stations {
    /**
     * Holder for the nested view classes only; it is never instantiated.
     */
    private Stations() {
    }

    // remembers when a slot last went from empty to filled; since() is -1 while it is empty
    private static final class Arrival {

        /**
         * Whether the slot held an item at the previous call; starts false, so a slot that is
         * already full at the first call counts as just arrived.
         */
        private boolean had;

        /**
         * Time of the latest empty-to-filled transition, from StationView.now().
         */
        private long at;

        /**
         * Must be called every frame to see transitions: if the slot empties and refills between
         * two calls, had stays true and the timer is not restarted. Example: filled at now 1000
         * and queried at 1300 gives 300.
         */
        float since(@Nullable final Slot slot) {
            final boolean full = slot != null && slot.hasItem();
            if (full && !this.had) {
                this.at = StationView.now();
            }
            this.had = full;
            // Returns the elapsed time in StationView.now() units, or -1 while empty.
            return full ? StationView.now() - this.at : -1F;
        }
    }

    /**
     * Applies the button to the client-side menu first and only plays the UI sound and sends the
     * click to the server when that returns true. A rejected button, such as an invalid recipe
     * index, does nothing.
     */
    private static void select(final SoundEvent sound, final AbstractContainerMenu menu, final int button) {
        final Minecraft mc = Minecraft.getInstance();
        // Without a player or game mode there is nobody to click for and no connection to send on.
        if (mc.player == null || mc.gameMode == null || !menu.clickMenuButton(mc.player, button)) {
            return;
        }
        mc.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1F));
        // The server receives the same button id tagged with this menu's containerId.
        mc.gameMode.handleInventoryButtonClick(menu.containerId, button);
    }

    /**
     * Shared by all furnace-type menus; kind picks the translation keys, so a single class serves
     * several blocks.
     */
    static final class Smelting extends StationView {

        /**
         * Inserted into keys such as tensura_status_menus.station.<kind>.title, .done and .verb.
         */
        private final String kind;

        private final Arrival arrival = new Arrival();

        Smelting(Block anchor, String kind) {
            super("furnace", true);
            this.anchor = anchor;
            this.kind = kind;
        }

        @Override
        Component title() {
            return Component.translatable("tensura_status_menus.station." + this.kind + ".title");
        }

        @Override
        Component done(final ItemStack result) {
            return Component.translatable("tensura_status_menus.station." + this.kind + ".done", result.getHoverName());
        }

        /**
         * AbstractFurnaceMenu orders its slots as ingredient 0, fuel 1 and result 2; the two input
         * wells are stacked on the left and the larger result well sits on the right.
         */
        @Override
        void cells(final AbstractContainerMenu menu, final List<Cell> cells) {
            cells.add(new Cell(menu.getSlot(0), 96F, 280F, 104F));
            cells.add(new Cell(menu.getSlot(1), 96F, 404F, 104F));
            cells.add(new Cell(menu.getSlot(2), 812F, 344F, 112F));
        }

        @Override
        Slot result(final AbstractContainerMenu menu) {
            return menu.getSlot(2);
        }

        /**
         * The ring, status text and fuel line need burn data, so those steps are skipped for a
         * menu that is not an AbstractFurnaceMenu, while the skin and wells are still drawn.
         */
        @Override
        void paint(final Painter p, final AbstractContainerMenu menu, final float alpha) {
            new StationSkin(p, alpha).workflow(this.id);
            this.wells(p, menu, alpha);
            if (!(menu instanceof AbstractFurnaceMenu furnace)) {
                return;
            }

            final float progress = Mth.clamp(furnace.getBurnProgress(), 0F, 1F);
            final boolean lit = furnace.isLit();

            // progress ring: 24 segments, filled in proportion to the burn progress
            final int accent = Palette.alpha(0xFFD8F6FF, alpha);
            // Each segment spans PI/12 radians, so 24 of them close the circle, and 0.03 rad is
            // trimmed off each end to leave gaps. Segment i is lit when i/24 < progress: at
            // progress 0.5, segments 0 to 11 are lit (11/24 is below 0.5, 12/24 is not), which is
            // 12 of 24, and at 0 none are.
            for (int i = 0; i < 24; i++) {
                if (i / 24F < progress) {
                    Draw.arc(p.g, 360F, 400F, 63.5F, 72.5F,
                            Math.PI * i / 12D + 0.03D, Math.PI * (i + 1) / 12D - 0.03D, accent);
                }
            }

            final MutableComponent verb = Component.translatable("tensura_status_menus.station." + this.kind + ".verb");
            // The percentage is shown only while lit with an ingredient present; a lit furnace
            // with an empty input reads as idle.
            final Component status = lit && menu.getSlot(0).hasItem()
                    ? Component.translatable("tensura_status_menus.station.work", verb, Math.round(progress * 100F))
                    : Component.translatable("tensura_status_menus.station.furnace.idle");
            p.fittedSerif(status.getString(), 480F, 292F, 30F, 310F, Palette.alpha(0xFFF4F1E8, alpha), -1);
            // The bar is 274 wide at full progress, so 0.5 gives 137, and zero progress draws
            // nothing.
            if (progress > 0F) {
                p.fill(483F, 319F, 274F * progress, 12F, Palette.alpha(p.theme.accent, 0.92F * alpha));
            }

            // The spark runs at 1.9 while cooking and falls back to 0.5 otherwise.
            p.spark(456F, 772F, 400F, lit && progress > 0F ? 1.9F : 0.5F, alpha);
            // since() returns -1 for an empty output, so the burst argument is negative then and
            // grows by 1 every 600 time units after the output fills.
            p.burst(868F, 400F, 70F, this.arrival.since(this.result(menu)) / 600F, alpha);

            final ItemStack result = this.result(menu).getItem();
            if (!result.isEmpty()) {
                // width-capped so long item names still fit
                p.fittedSerif(result.getHoverName().getString(), 868F, 490F, 27F, 220F,
                        Palette.alpha(0xFFF4F1E8, alpha), 0);
            }

            // fuel level while lit, otherwise what is missing to start
            final Component tinder = lit
                    ? Component.translatable("tensura_status_menus.station.furnace.fuel",
                    Math.round(Mth.clamp(furnace.getLitProgress(), 0F, 1F) * 100F))
                    : Component.translatable(menu.getSlot(0).hasItem()
                    ? "tensura_status_menus.station.furnace.needs_fuel"
                    : "tensura_status_menus.station.furnace.needs_input");
            p.fittedSerif(tinder.getString(), 96F, 556F, 26F, 820F, Palette.alpha(0xFFA9B7CC, alpha), -1);
        }
    }

    /**
     * Fakes a forging delay: the result item stays hidden until FORGE_MS after the result slot
     * fills, while the ring and bar count up over that time.
     */
    static final class Smithing extends StationView {

        /**
         * Length of the forge animation in StationView.now() units.
         */
        private static final float FORGE_MS = 1200F;

        private final Arrival arrival = new Arrival();

        /**
         * Last value of arrival.since() on the result slot, written in paint and read in
         * arrived(); -1 means the result is empty.
         */
        private float since = -1F;

        Smithing() {
            super("smithing", true);
            this.anchor = Blocks.SMITHING_TABLE;
        }

        @Override
        void cells(final AbstractContainerMenu menu, final List<Cell> cells) {
            // SmithingMenu orders its slots as template 0, base 1, addition 2 and result 3; the
            // inputs are stacked 100 apart, matching the ghost placement in paint.
            cells.add(new Cell(menu.getSlot(0), 106F, 250F, 84F));
            cells.add(new Cell(menu.getSlot(1), 106F, 350F, 84F));
            cells.add(new Cell(menu.getSlot(2), 106F, 450F, 84F));
            cells.add(new Cell(menu.getSlot(3), 812F, 344F, 112F));
        }

        @Override
        Slot result(final AbstractContainerMenu menu) {
            return menu.getSlot(3);
        }

        // the result slot only shows its item once the forge animation has finished
        @Override
        float arrived(final Slot slot) {
            // Only the result slot is delayed; every other slot is fully shown.
            if (slot.index != 3) {
                return 1F;
            }
            // Zero until FORGE_MS, then ramps to 1 over 220 more units: since 1310 gives (1310 -
            // 1200) / 220 = 0.5. An empty result (since -1) also gives 0.
            return this.since < FORGE_MS ? 0F : Math.min(1F, (this.since - FORGE_MS) / 220F);
        }

        @Override
        void paint(final Painter p, final AbstractContainerMenu menu, final float alpha) {
            new StationSkin(p, alpha).workflow(this.id);
            this.wells(p, menu, alpha);

            this.since = this.arrival.since(menu.getSlot(3));
            // Fraction of the forge animation done, e.g. since 600 gives 0.5; stays 0 while the
            // result is empty.
            final float work = this.since < 0F ? 0F : Math.min(1F, this.since / FORGE_MS);
            final boolean done = work >= 1F;

            // Faint placeholders in slot order (template, base, addition), drawn only for empty
            // inputs.
            final String[] inks = {"item/netherite_upgrade_smithing_template", "item/diamond_sword", "item/netherite_ingot"};
            for (int i = 0; i < 3; i++) {
                if (!menu.getSlot(i).hasItem()) {
                    p.ghost(inks[i], 106F, 250F + i * 100F, 84F, alpha);
                }
            }

            // progress ring: 24 segments, filled over the forge animation
            final int accent = Palette.alpha(0xFFD8F6FF, alpha);
            for (int i = 0; i < 24; i++) {
                if (i / 24F < work) {
                    Draw.arc(p.g, 360F, 400F, 63.5F, 72.5F,
                            Math.PI * i / 12D + 0.03D, Math.PI * (i + 1) / 12D - 0.03D, accent);
                }
            }

            final MutableComponent verb = Component.translatable("tensura_status_menus.station.smithing.verb");
            final Component status = done
                    ? Component.translatable("tensura_status_menus.station.work.done", verb)
                    : Component.translatable("tensura_status_menus.station.work", verb, Math.round(work * 100F));
            p.serif(status.getString(), 480F, 292F, 30F, Palette.alpha(0xFFF4F1E8, alpha), -1);
            if (work > 0F) {
                p.fill(483F, 319F, 274F * work, 12F, Palette.alpha(p.theme.accent, 0.92F * alpha));
            }

            p.spark(456F, 772F, 400F, work > 0F && !done ? 1.9F : 0.5F, alpha);
            // Negative until the forge animation completes, so the burst starts with the result
            // reveal rather than with the slot filling.
            p.burst(868F, 400F, 70F, (this.since - FORGE_MS) / 600F, alpha);

            final ItemStack result = menu.getSlot(3).getItem();
            if (!result.isEmpty()) {
                p.serif(result.getHoverName().getString(), 868F, 490F, 27F,
                        Palette.alpha(0xFFF4F1E8, (done ? 1F : 0.45F) * alpha), 0);
                // Compares the base item in slot 1, not the template or addition, with the result.
                final String change = note(menu.getSlot(1).getItem(), result);
                if (change != null) {
                    p.serif(change, 96F, 556F, 26F, Palette.alpha(0xFFA9B7CC, alpha), -1);
                }
            }
        }

        // summarises how attack damage and durability change from the base item to the result
        private static @Nullable String note(final ItemStack base, final ItemStack result) {
            // Returns null when there is nothing to compare or nothing changed, so paint then
            // skips the line.
            if (base.isEmpty()) {
                return null;
            }
            final List<String> lines = new ArrayList<>(2);

            final double from = damage(base), to = damage(result);
            // Requires the result to carry a damage figure (damage() above 0), so results without
            // attack modifiers produce no damage line.
            if (to > 0 && from != to) {
                lines.add(Component.translatable("tensura_status_menus.station.smithing.damage",
                        trim(from), trim(to)).getString());
            }
            // Durability is compared only when the base item has durability at all.
            if (base.getMaxDamage() > 0 && result.getMaxDamage() != base.getMaxDamage()) {
                lines.add(Component.translatable("tensura_status_menus.station.smithing.durability",
                        base.getMaxDamage(), result.getMaxDamage()).getString());
            }

            // One or two parts, joined with a spaced middle dot.
            return lines.isEmpty() ? null : String.join("  ·  ", lines);
        }

        // flat main-hand attack damage modifiers plus the base point; 0 when the item has none
        private static double damage(final ItemStack stack) {
            // Single-element arrays stand in for mutable locals, because the lambda can only
            // capture effectively final variables.
            final double[] total = {0};
            final boolean[] present = {false};
            stack.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
                if (attribute.is(Attributes.ATTACK_DAMAGE)
                        && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                    total[0] += modifier.amount();
                    present[0] = true;
                }
            });
            // One point is added to the summed ADD_VALUE attack modifiers, so a single +7 modifier
            // gives 8. Without any such modifier the result is 0, not 1.
            return present[0] ? total[0] + 1D : 0D;
        }

        /**
         * Whole numbers print without decimals (8.0 gives "8") and others print with one decimal
         * (8.5 gives "8.5"). Locale.ROOT keeps the decimal point a dot in every client locale.
         */
        private static String trim(final double value) {
            return value == Math.rint(value) ? Long.toString((long) value) : String.format(Locale.ROOT, "%.1f", value);
        }
    }

    /**
     * Two inputs and a result, with no options or progress; only ghosts, a fixed-strength spark
     * and the arrival burst are animated.
     */
    static final class Grindstone extends StationView {

        private final Arrival arrival = new Arrival();

        Grindstone() {
            super("grindstone", false);
            this.anchor = Blocks.GRINDSTONE;
        }

        @Override
        void cells(final AbstractContainerMenu menu, final List<Cell> cells) {
            // Slots 0 and 1 are the two inputs and slot 2 the output, which gets the largest well.
            cells.add(new Cell(menu.getSlot(0), 236F, 304F, 112F));
            cells.add(new Cell(menu.getSlot(1), 236F, 432F, 112F));
            cells.add(new Cell(menu.getSlot(2), 686F, 342F, 124F));
        }

        @Override
        Slot result(final AbstractContainerMenu menu) {
            return menu.getSlot(2);
        }

        /**
         * Uses a fixed message whatever the result item is.
         */
        @Override
        Component done(final ItemStack result) {
            return Component.translatable("tensura_status_menus.station.grindstone.done");
        }

        @Override
        void paint(final Painter p, final AbstractContainerMenu menu, final float alpha) {
            new StationSkin(p, alpha).workflow(this.id);
            this.wells(p, menu, alpha);

            // Read every frame so the Arrival sees the result slot emptying and refilling.
            final float arrived = this.arrival.since(menu.getSlot(2));

            if (!menu.getSlot(0).hasItem()) {
                p.ghost("item/diamond_pickaxe", 236F, 304F, 112F, alpha);
            }
            if (!menu.getSlot(1).hasItem()) {
                p.ghost("item/enchanted_book", 236F, 432F, 112F, alpha);
            }

            p.spark(492F, 584F, 424F, 0.5F, alpha);
            // -1/600 while the output is empty; counts up once it fills.
            p.burst(748F, 404F, 90F, arrived / 600F, alpha);

            final ItemStack result = menu.getSlot(2).getItem();
            if (!result.isEmpty()) {
                p.serif(result.getHoverName().getString(), 748F, 570F, 40F, Palette.alpha(0xFFF4F1E8, alpha), 0);
            }
        }
    }

    /**
     * Shows the stonecutter's recipe outputs as a four-column grid with two visible rows, scrolled
     * one row at a time.
     */
    static final class Stonecutter extends StationView {

        private final Arrival arrival = new Arrival();

        /**
         * First visible grid row; clamped again on every options() and scroll() call because the
         * recipe list can shrink or empty.
         */
        private int row;

        Stonecutter() {
            super("stonecutter", false);
            this.anchor = Blocks.STONECUTTER;
        }

        @Override
        void cells(final AbstractContainerMenu menu, final List<Cell> cells) {
            // Slot 0 is the input and slot 1 the output.
            cells.add(new Cell(menu.getSlot(0), 102F, 376F, 96F));
            cells.add(new Cell(menu.getSlot(1), 722F, 356F, 116F));
        }

        @Override
        Slot result(final AbstractContainerMenu menu) {
            return menu.getSlot(1);
        }

        /**
         * Empty unless the menu is a StonecutterMenu with an input item, which hides the grid and
         * blocks scrolling when the input slot is empty.
         */
        private static List<RecipeHolder<StonecutterRecipe>> recipes(final AbstractContainerMenu menu) {
            return menu instanceof StonecutterMenu cutter && cutter.hasInputItem()
                    ? cutter.getRecipes() : List.of();
        }

        /**
         * Option indexes are absolute recipe indexes, which is the numbering
         * StonecutterMenu.clickMenuButton takes as a button id.
         */
        @Override
        void options(final AbstractContainerMenu menu, final List<Option> options) {
            final int count = recipes(menu).size();
            // (count + 3) / 4 is the number of rows, rounded up; the last valid start row is two
            // before the end. With fewer than two rows that bound is negative, and the outer max
            // brings it back to 0.
            this.row = Math.max(0, Math.min(this.row, (count + 3) / 4 - 2));
            // Up to eight recipes from the start row on. Example: 13 recipes give 4 rows and a
            // largest row of 2, which shows indexes 8 to 12.
            for (int index = this.row * 4; index < Math.min(count, this.row * 4 + 8); index++) {
                final int s = index - this.row * 4;
                // s % 4 picks the column and s / 4 the row within the visible window, on an
                // 84-unit pitch.
                options.add(new Option(index, 316 + s % 4 * 84, 344 + s / 4 * 84, 76F));
            }
        }

        /**
         * Plays the stonecutter's own selection sound when the menu accepts the click.
         */
        @Override
        void pick(final AbstractContainerMenu menu, final int button) {
            select(SoundEvents.UI_STONECUTTER_SELECT_RECIPE, menu, button);
        }

        @Override
        boolean scroll(final AbstractContainerMenu menu, final double delta) {
            // Returning false for two rows or fewer means nothing can scroll and the event is left
            // unhandled.
            final int rows = (recipes(menu).size() + 3) / 4;
            if (rows <= 2) {
                return false;
            }
            // Only the sign of delta is used, so any wheel step moves exactly one row; a positive
            // delta moves toward the top.
            this.row = Math.max(0, Math.min(rows - 2, this.row - (int) Math.signum(delta)));
            return true;
        }

        @Override
        void paint(final Painter p, final AbstractContainerMenu menu, final float alpha) {
            new StationSkin(p, alpha).workflow(this.id);
            this.wells(p, menu, alpha);

            final float arrived = this.arrival.since(menu.getSlot(1));
            if (!menu.getSlot(0).hasItem()) {
                p.ghost("block/stone", 102F, 376F, 96F, alpha);
            }

            final List<RecipeHolder<StonecutterRecipe>> list = recipes(menu);
            // -1 for another menu type, which matches no option, so nothing is marked as chosen.
            final int selected = menu instanceof StonecutterMenu cutter ? cutter.getSelectedRecipeIndex() : -1;
            final List<Option> options = new ArrayList<>();
            this.options(menu, options);

            final Minecraft mc = Minecraft.getInstance();
            for (final Option option : options) {
                p.slot(option.x(), option.y(), option.size(), alpha);
                // Each option shows a single-count copy of its recipe's output; without a level no
                // registry access exists and an empty stack is drawn. list and options come from
                // the same menu state in this frame, so option.index() is in range.
                p.item((mc.level == null ? ItemStack.EMPTY
                        : list.get(option.index()).value().getResultItem(mc.level.registryAccess())).copyWithCount(1),
                        option.x(), option.y(), option.size(), 1F);
                if (option.index() == selected) {
                    p.chosen(option.x(), option.y(), option.size(), alpha);
                }
            }

            // The counter shows the 1-based start row out of rows - 1 possible start rows: 4 rows
            // read "1 / 3" through "3 / 3".
            final int rows = (list.size() + 3) / 4;
            if (rows > 2) {
                p.display(this.row + 1 + " / " + (rows - 1), 484F, 530F, 15F, 3F,
                        Palette.alpha(0xFFA9B7CC, 0.8F * alpha), 0);
            }

            p.spark(654F, 692F, 424F, 0.5F, alpha);
            p.burst(780F, 414F, 84F, arrived / 600F, alpha);

            final ItemStack result = menu.getSlot(1).getItem();
            if (!result.isEmpty()) {
                p.serif(result.getHoverName().getString(), 780F, 572F, 32F, Palette.alpha(0xFFF4F1E8, alpha), 0);
            }
        }
    }

    /**
     * Shows the loom's selectable patterns as a four-column, three-row grid and builds a banner
     * preview from the displayed stack's pattern layers, unrolling a new result's newest layer
     * over WEAVE_MS.
     */
    static final class Loom extends StationView {

        /**
         * Time for the newest layer to unroll fully, in StationView.now() units.
         */
        private static final float WEAVE_MS = 900F;

        private final Arrival arrival = new Arrival();

        /**
         * First visible grid row, clamped like the stonecutter's but against three visible rows.
         */
        private int row;

        Loom() {
            super("loom", false);
            this.anchor = Blocks.LOOM;
        }

        @Override
        void cells(final AbstractContainerMenu menu, final List<Cell> cells) {
            // Banner 0, dye 1 and pattern 2 are stacked on the left on an 84-unit pitch, matching
            // the ghosts in paint.
            cells.add(new Cell(menu.getSlot(0), 110F, 300F, 80F));
            cells.add(new Cell(menu.getSlot(1), 110F, 384F, 80F));
            cells.add(new Cell(menu.getSlot(2), 110F, 468F, 80F));
            // The result cell uses the same rectangle as the banner preview drawn in paint.
            cells.add(new Cell(menu.getSlot(3), 736F, 330F, 88F, 168F, false));
        }

        @Override
        Slot result(final AbstractContainerMenu menu) {
            return menu.getSlot(3);
        }

        @Override
        Component done(final ItemStack result) {
            return Component.translatable("tensura_status_menus.station.loom.done");
        }

        /**
         * Patterns are offered only once both the banner and the dye slots hold items, so the grid
         * stays empty until then.
         */
        private static List<Holder<BannerPattern>> patterns(final AbstractContainerMenu menu) {
            return menu instanceof LoomMenu loom && loom.getBannerSlot().hasItem() && loom.getDyeSlot().hasItem()
                    ? loom.getSelectablePatterns() : List.of();
        }

        // four columns, three rows visible at a time
        @Override
        void options(final AbstractContainerMenu menu, final List<Option> options) {
            final int count = patterns(menu).size();
            // The last valid start row is three before the end; max with 0 covers lists shorter
            // than three rows.
            this.row = Math.max(0, Math.min(this.row, (count + 3) / 4 - 3));
            // At most 12 patterns (three rows) are shown from the start row.
            for (int index = this.row * 4; index < Math.min(count, (this.row + 3) * 4); index++) {
                final int s = index - this.row * 4;
                options.add(new Option(index, 330 + s % 4 * 72, 318 + s / 4 * 72, 64F));
            }
        }

        @Override
        void pick(final AbstractContainerMenu menu, final int button) {
            select(SoundEvents.UI_LOOM_SELECT_PATTERN, menu, button);
        }

        @Override
        boolean scroll(final AbstractContainerMenu menu, final double delta) {
            // Same rule as the stonecutter, but scrolling starts only beyond three rows.
            final int rows = (patterns(menu).size() + 3) / 4;
            if (rows <= 3) {
                return false;
            }
            // One row per wheel step in either direction, kept within 0 and rows - 3.
            this.row = Math.max(0, Math.min(rows - 3, this.row - (int) Math.signum(delta)));
            return true;
        }

        @Override
        void paint(final Painter p, final AbstractContainerMenu menu, final float alpha) {
            new StationSkin(p, alpha).workflow(this.id);
            this.wells(p, menu, alpha);
            final float arrived = this.arrival.since(menu.getSlot(3));

            final String[] inks = {"gui/sprites/container/loom/banner_slot",
                    "gui/sprites/container/loom/dye_slot", "gui/sprites/container/loom/pattern_slot"};
            for (int i = 0; i < 3; i++) {
                // the loom slot sprites are faint, so they are drawn at a boosted alpha
                if (!menu.getSlot(i).hasItem()) {
                    p.ghost(inks[i], 110F, 300F + i * 84F, 80F, alpha * 2.4F);
                }
            }

            final ItemStack stock = menu.getSlot(0).getItem();
            final ItemStack result = menu.getSlot(3).getItem();
            // Null when the dye slot is empty or holds something other than a DyeItem.
            final DyeColor dye = menu.getSlot(1).getItem().getItem() instanceof DyeItem item
                    ? item.getDyeColor() : null;

            // neutral ink when no dye is in the slot
            final int ink = dye != null ? 0xFF000000 | dye.getTextureDiffuseColor() : 0xFF536579;

            final List<Holder<BannerPattern>> list = patterns(menu);
            // -1 when the menu is not a LoomMenu, so no option is marked.
            final int selected = menu instanceof LoomMenu loom ? loom.getSelectedBannerPatternIndex() : -1;
            final List<Option> options = new ArrayList<>();
            this.options(menu, options);
            for (final Option option : options) {
                p.slot(option.x(), option.y(), option.size(), alpha);

                // each option shows its banner pattern mask on a pale field, tinted with the dye
                final float s = option.size(), mx = option.x() + s * 0.24F, my = option.y() + s * 0.14F;
                // The mask sits 24% in from the left and 14% down, 52% wide and 72% tall; for a
                // 64-unit option that is 37.28 by 41.28 starting at x + 15.36, y + 8.96.
                final float mw = s * 0.52F, mh = s * 0.72F;
                // The pale field gives the tinted mask something to show against even for light
                // dyes.
                p.fill(mx, my, mw, mh, Palette.withAlpha(0xECECEC, 0.92F * alpha));
                p.sprite(Sheets.getBannerMaterial(list.get(option.index())).sprite(),
                        0.015625F, 0.015625F, 0.328125F, 0.640625F, mx, my, mw, mh, Palette.alpha(ink, alpha));

                if (option.index() == selected) {
                    p.chosen(option.x(), option.y(), option.size(), alpha);
                }
            }

            // banner preview built from the shown stack's own pattern layers
            final float x = 736F, y = 330F, w = 88F, h = 168F;
            // 0 while the result is empty, otherwise the share of WEAVE_MS elapsed since it
            // filled: 450 gives 0.5.
            final float grow = arrived < 0F ? 0F : Math.min(1F, arrived / WEAVE_MS);
            // Previews the result when there is one, otherwise the input banner, so an existing
            // banner shows its current layers before a pattern is picked.
            final ItemStack cloth = result.isEmpty() ? stock : result;

            // the field colour comes from the banner item itself
            final DyeColor groundDye = cloth.getItem() instanceof BannerItem banner ? banner.getColor() : null;
            // Thin bar just above the banner, 6 units wider on each side.
            p.fill(x - 6F, y - 6F, w + 12F, 7F, Palette.withAlpha(0x6B4A2B, alpha));
            // A non-banner item or an empty stack falls back to a translucent pale field.
            p.fill(x, y, w, h, groundDye == null ? Palette.withAlpha(0xECECEC, 0.22F * alpha)
                    : Palette.alpha(0xFF000000 | groundDye.getTextureDiffuseColor(), alpha));

            // A stack without the banner patterns component yields no layers, leaving just the
            // field.
            final List<BannerPatternLayers.Layer> woven = cloth.getOrDefault(
                    DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY).layers();
            for (int i = 0; i < woven.size(); i++) {
                final BannerPatternLayers.Layer load = woven.get(i);
                // Only the last layer of a present result is animated; every earlier layer, and
                // every layer of the input-only preview, is drawn in full.
                final float reveal = !result.isEmpty() && i == woven.size() - 1 ? grow : 1F;
                // A freshly filled result has grow 0, so its new layer is left out entirely rather
                // than drawn with zero height.
                if (reveal <= 0F) {
                    continue;
                }

                // the newest layer of a fresh result unrolls from the top as the weave progresses
                p.sprite(Sheets.getBannerMaterial(load.pattern()).sprite(),
                        0.015625F, 0.015625F, 0.328125F, 0.015625F + 0.625F * reveal,
                        x, y, w, h * reveal, Palette.alpha(0xFF000000 | load.color().getTextureDiffuseColor(), alpha));
            }

            // notch cut into the bottom edge of the banner
            final List<float[]> fold = new ArrayList<>(1);
            // The points run from just outside the bottom-left corner up to the centre, 12% of h
            // above the bottom edge, then to the bottom-right corner, which is repeated. The last
            // float carries the colour's int bits.
            fold.add(new float[]{x - 1F, y + h + 1F, x + w / 2F, y + h - h * 0.12F,
                    x + w + 1F, y + h + 1F, x + w + 1F, y + h + 1F,
                    Float.intBitsToFloat(Palette.withAlpha(0x051024, alpha))});
            SceneFx.faces(p.g, fold);

            // A bright scan line tracks the unroll edge only while weaving is under way, not
            // before it starts or after it ends.
            if (grow > 0F && grow < 1F) {
                p.fill(x - 10F, y + h * grow - 1.2F, w + 20F, 2.4F, Palette.alpha(0xFFD8F6FF, alpha));
            }

            p.spark(620F, 668F, 424F, 0.5F, alpha);
            p.burst(780F, 414F, 84F, arrived / 600F, alpha);
            // name of the selected pattern in the current dye
            if (selected >= 0 && selected < list.size() && dye != null) {
                // The label key is the pattern's translation key with the dye name appended, so it
                // needs both an in-range selection and a dye.
                p.serif(Component.translatable(list.get(selected).value().translationKey() + "." + dye.getName())
                        .getString(), 780F, 572F, 32F, Palette.alpha(0xFFF4F1E8, alpha), 0);
            }
        }
    }
}
