/*
 * Checks the read-only window that appears when the player opens another player's inventory
 * through FTB Essentials' OtherPlayerInventory in a 9x5 chest menu, with Curios loaded. Before
 * each test, a fresh target joins with a diamond sword in inventory slot 39 and an iron ingot in
 * ring slot 1. After each test, the target leaves. The window lists the target's equipment and
 * curios and follows changes to the curios. When the target leaves, the window closes and the
 * client returns to its own inventory menu. Curios are shown sixteen to a page, scrolling turns
 * the page, and clicking a curio picks nothing up.
 */
package com.chad.tensurastatusmenus.client.station;

import static com.chad.tensurastatusmenus.client.station.Windows.frame;
import static com.chad.tensurastatusmenus.client.station.Windows.point;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbessentials.util.OtherPlayerInventory;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

class InspectionWindowTest {
    @TempDir
    static Path config;
    static Main game;
    /**
     * Counts the targets created, so each one gets a new name: Target0, then Target1, and so on.
     */
    static int players;
    private ServerPlayer target;

    @BeforeAll
    static void start() {
        game = Windows.start(config, "ftbessentials", "curios");
    }

    @BeforeEach
    void join() {
        target = new ServerPlayer(game.server.overworld(), "Target" + players++);
        game.server.addPlayer(target);
        // Inventory slot 39 holds the sword; pointing at the equipment row later shows it in the
        // tooltip.
        target.getInventory().setItem(39, new ItemStack(Items.DIAMOND_SWORD));
        // The ring stack in slot 1 is what the window reports as "ring 2".
        curios("ring").setStackInSlot(1, new ItemStack(Items.IRON_INGOT));
    }

    @AfterEach
    void leave() {
        game.server.removePlayer(target);
        // Two ticks let the removal reach the client before the next target joins.
        game.tick(2);
    }

    private IDynamicStackHandler curios(String id) {
        // Returns the target's curio stacks for one slot id; orElseThrow fails if the target has
        // no curios inventory.
        return CuriosApi.getCuriosInventory(target).orElseThrow().getCurios().get(id).getStacks();
    }

    // Opens FTB Essentials' view of the target's inventory for the player, as its command does on the server.
    private void inspect() {
        game.serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, player) -> new ChestMenu(MenuType.GENERIC_9x5, id,
                inventory, new OtherPlayerInventory(target), 5), Component.literal("Target")));
        // Three ticks carry the menu to the client, then the Right Alt tap frees the cursor for
        // pointing.
        game.tick(3);
        game.tap(GLFW.GLFW_KEY_RIGHT_ALT);
    }

    @Test
    void anInspectionShowsEquipmentAndCuriosFollowsChangesAndClosesWhenTheTargetLeaves() throws Exception {
        inspect();
        assertTrue(frame(game).contains("Equipment|Their inventory|Head Chest Legs Feet Offhand|Curios (1)|Read only|ring 2"));
        // The pointer at 1092, 338 rests on the equipment entry that holds the sword, so the frame
        // text begins with its tooltip.
        point(game, 1092, 338);
        assertTrue(frame(game).startsWith("Diamond Sword|"));

        curios("necklace").setStackInSlot(0, new ItemStack(Items.COAL));
        // Five ticks carry the new necklace stack to the window, which then counts two curio
        // slots.
        game.tick(5);
        assertTrue(frame(game).contains("Curios (2)|Read only|necklace 1 ring 2"));

        game.server.removePlayer(target);
        game.tick(2);
        // With the target gone, no window is showing and the client menu is back to the player's
        // own inventory menu.
        assertFalse(StationLink.showing(null));
        assertSame(game.minecraft.player.inventoryMenu, game.minecraft.player.containerMenu);
        assertFalse(frame(game).contains("Equipment"));
    }

    @Test
    void curiosArePagedSixteenAtATimeAndReadOnly() throws Exception {
        // Sixteen charm stacks together with the ring are more than one page of sixteen, so the
        // pager reads 1 / 2.
        for (int i = 0; i < 16; i++) curios("charm").setStackInSlot(i, new ItemStack(Items.STICK));
        inspect();
        assertTrue(frame(game).contains("|1 / 2"));
        point(game, 1200, 700);
        // Scrolling down with the pointer over the curio list moves to page 2, where charm 16 is
        // shown.
        game.scroll(-1);
        String shown = frame(game);
        assertTrue(shown.contains("|charm 16|") && shown.contains("|2 / 2"));

        point(game, 1098, 556);
        assertTrue(frame(game).startsWith("Stick|charm 16|Read only|"));
        // Clicking the read-only curio leaves nothing carried after two ticks.
        game.click(0);
        game.tick(2);
        assertTrue(game.minecraft.player.containerMenu.getCarried().isEmpty());
    }
}
