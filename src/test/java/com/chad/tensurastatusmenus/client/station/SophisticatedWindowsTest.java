/*
 * Checks that storage blocks from the sophisticatedstorage and sophisticatedbackpacks mods open as
 * station windows. The setup places a chest, a barrel, a limited barrel, a shulker box and a
 * backpack, gives the backpack an upgrade item, and fills the barrel and the backpack with the
 * same three stacks. Tests open a block, free the cursor if needed, click page points of the
 * focused window, then read the drawn text or the server storages. After each test the server
 * closes the container and one frame lets the window go.
 */
package com.chad.tensurastatusmenus.client.station;

import static com.chad.tensurastatusmenus.client.station.Windows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;
import com.chad.tensurastatusmenus.client.config.StatusMenuKind;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackBlock;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.client.gui.StorageScreen;
import net.p3pp3rf1y.sophisticatedstorage.init.ModBlocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class SophisticatedWindowsTest {
    static final BlockPos BARREL = new BlockPos(2, 64, -1), LIMITED = new BlockPos(-1, 64, -3), BACKPACK = new BlockPos(3, 64, 0);
    @TempDir
    static Path config;
    static Main game;
    static Container barrel, backpack;

    @BeforeAll
    static void start() {
        // Windows.start also switches reduced motion on, so windows here need no fade-in frames
        // before taking input.
        game = Windows.start(config, "sophisticatedstorage", "sophisticatedbackpacks");
        game.place(new BlockPos(-2, 64, -1), ModBlocks.CHEST.defaultBlockState());
        game.place(BARREL, ModBlocks.BARREL.defaultBlockState());
        game.place(LIMITED, ModBlocks.LIMITED_BARREL_1.defaultBlockState());
        game.place(new BlockPos(1, 64, -3), ModBlocks.SHULKER_BOX.defaultBlockState());
        game.place(BACKPACK, BackpackBlock.BACKPACK.defaultBlockState());
        var level = game.server.overworld();
        barrel = ((StorageBlockEntity) level.getBlockEntity(BARREL)).getStorage();
        var pack = (BackpackBlockEntity) level.getBlockEntity(BACKPACK);
        // Upgrade slot 0 gets the iron ingot that the upgrade-controls test later finds drawn by
        // name.
        pack.getUpgrades().setItem(0, new ItemStack(Items.IRON_INGOT));
        backpack = pack.getStorage();
        // Coal in slots 0 and 5 and sticks in slot 3 make three stacks, two of them coal, so a
        // merging sort gives 5 + 9 = 14 coal.
        for (var storage : List.of(barrel, backpack)) {
            storage.setItem(0, new ItemStack(Items.COAL, 5));
            storage.setItem(3, new ItemStack(Items.STICK, 7));
            storage.setItem(5, new ItemStack(Items.COAL, 9));
        }
    }

    // Uses a block and frees the cursor over its window.
    static void open(BlockPos pos) throws Exception {
        game.use(pos);
        // Tapping only when the pointer is not free lets this work whichever state an earlier test
        // left.
        if (!StationLink.freePointer()) game.tap(GLFW.GLFW_KEY_RIGHT_ALT);
        frame(game);
    }

    @AfterEach
    void close() throws Exception {
        game.serverPlayer.closeContainer();
        frame(game);
    }

    @Test
    void sophisticatedChestsBarrelsLimitedBarrelsAndShulkersOpenAsStationWindows() throws Exception {
        // Each position maps to the slot count its window title shows: 1 for the limited barrel,
        // 27 for the other three.
        for (var entry : Map.of(new BlockPos(-2, 64, -1), 27, BARREL, 27, LIMITED, 1, new BlockPos(1, 64, -3), 27).entrySet()) {
            game.use(entry.getKey());
            assertInstanceOf(StorageScreen.class, game.lastOpened);
            assertTrue(frame(game).contains("Storage (" + entry.getValue() + ")"));
            // The close step is called here by hand so each block in the loop opens after the
            // previous one is shut.
            close();
        }
    }

    @Test
    void eachSophisticatedKindIsSwitchedByItsBlockId() {
        var limited = InterfaceClientConfig.MENUS.get(StatusMenuKind.SOPHISTICATED_LIMITED_BARRELS);
        // With the limited barrel kind off, using it must leave its native StorageScreen as the
        // game's screen, while the barrel, a separate kind, is used next. The kind is switched
        // back on before the final check.
        InterfaceClientConfig.setAndSave(limited, false);
        game.use(LIMITED);
        assertInstanceOf(StorageScreen.class, game.minecraft.screen);
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        game.use(BARREL);
        InterfaceClientConfig.setAndSave(limited, true);
        assertTrue(StationLink.showing(null));
    }

    @Test
    void aBackpackWindowSearchesAndPaintsTheNativeUpgradeControls() throws Exception {
        open(BACKPACK);
        // Frame lines are joined by |, so this reads three lines in a row; an empty search matches
        // all 3 stacks.
        assertTrue(frame(game).contains("Upgrade settings|×|Search... 3 of 3"));
        point(game, 300, 235);
        game.click(0);
        game.type("coal");
        // Coal fills 2 of the 3 stacks.
        assertTrue(frame(game).contains("coal 2 of 3"));

        point(game, 1100, 278);
        game.click(0);
        // After the click at this page point, the iron ingot set in upgrade slot 0 is among the
        // drawn lines.
        assertTrue(frame(game).contains("Iron Ingot"));
    }

    @Test
    void sortRunsThroughEachStoragesOwnSort() throws Exception {
        open(BARREL);
        point(game, 728, 235);
        game.click(0);
        game.tick(2);
        // The barrel's sort merges 5 + 9 coal into slot 0.
        assertEquals("14 minecraft:coal", barrel.getItem(0).toString());
        close();

        // The sort key (the middle button) is declined over a player slot and sorts over the backpack's own.
        open(BACKPACK);
        var layout = BackpackLayout.of(54, 2);
        // The slot-0 check runs before each click, so on the second pass it shows that the first
        // middle click, over a player slot, left the backpack unsorted.
        for (var bounds : List.of(layout.player(0), layout.storage(10))) {
            assertEquals(5, backpack.getItem(0).getCount());
            point(game, bounds.x() + bounds.w() / 2, bounds.y() + bounds.h() / 2);
            game.click(GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
            game.tick(2);
        }
        // After the sort over a backpack slot: 14 coal in slot 0 and the 7 sticks moved up to slot
        // 1.
        assertEquals("[14, 7]", List.of(backpack.getItem(0).getCount(), backpack.getItem(1).getCount()).toString());
    }
}
