/*
 * Checks the distance meter and notices for a crafting table window as the player walks away from
 * it. Close by, it shows the distance out of 8 blocks and a crafting hint. Near the limit, it
 * shows a weak link notice. Past the limit, the window is cut with a link lost notice and fades
 * until nothing is drawn. until draws frames 40 ms apart up to a wall-clock time. It returns the
 * distinct lines drawn, in order, and leaves the count of uploaded meshes in draws, which shows
 * the fade thinning. The second test turns the sage line option off and expects the meter without
 * any notice.
 */
package com.chad.tensurastatusmenus.client.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;
import com.chad.tensurastatusmenus.client.ui.Ui;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NoticesTest {
    @TempDir
    static Path config;
    static Main game;
    /**
     * Meshes uploaded during the last until call, taken as the change in BufferUploader.draws.
     */
    static long draws;

    @BeforeAll
    static void start() {
        game = new Main(config, Set.of());
    }

    // Ticks and frames until the given time (ms since the epoch) has passed, at least 5 frames if it is ahead: the
    // lines drawn, and the meshes in `draws`.
    private static Set<String> until(long time) {
        var lines = new LinkedHashSet<String>();
        long before = BufferUploader.draws;
        // A time still ahead asks for at least five frames; a time already past, such as 0, gives
        // exactly one frame.
        int frames = time > System.currentTimeMillis() ? 5 : 1;
        // The loop keeps going until both the frame count has run out and the time has passed, for
        // example five frames or more for a time two seconds ahead.
        do Windows.frames(game, 1, 40, lines);
        while (--frames > 0 || System.currentTimeMillis() < time);
        draws = BufferUploader.draws - before;
        return lines;
    }

    @Test
    void theLinkWeakensWithDistanceThenIsLostWithANoticeWhileTheWindowFadesOut() throws InterruptedException {
        game.use(Main.CRAFTING_TABLE);
        var near = until(System.currentTimeMillis() + 2000);
        // From the starting spot the table is 2.3 blocks away out of the 8-block range, and the
        // crafting hint is shown.
        assertTrue(near.containsAll(List.of("2.3 / 8 blocks", "Notice: Place items in the grid to craft.")), near::toString);
        // Without the HUD mod the hint keeps the vanilla bottom-right corner.
        var hint = GuiGraphics.DRAWN.stream().filter(t -> t.text().startsWith("Right Alt")).findFirst().orElseThrow();
        // The hint lies right of and below the GUI centre, in the bottom-right quarter.
        assertTrue(hint.x() > Ui.guiWidth() / 2f && hint.y() > Ui.guiHeight() / 2f);

        game.teleport(new Vec3(0.5, 64, -4.5));
        var far = until(System.currentTimeMillis() + 800);
        // At 7.1 of 8 blocks the link is weak enough to bring the notice.
        assertTrue(far.containsAll(List.of("7.1 / 8 blocks", "Notice: Weak link: 7.1 of 8 blocks")), far::toString);

        game.teleport(new Vec3(0.5, 64, -7));
        // The moment of the cut; the waits below are measured from it.
        long cut = System.currentTimeMillis();
        var lost = Set.of("Notice: Link lost: the station is out of range.");
        // Right after the cut, a single frame draws only the lost notice, with no meter.
        assertEquals(lost, until(0));
        // Sleeps until 250 ms after the cut; Math.max keeps the sleep from going negative if that
        // moment has already passed.
        Thread.sleep(Math.max(0, cut + 250 - System.currentTimeMillis()));
        assertEquals(lost, until(0));
        // The meshes of that single frame at 250 ms; one frame after 900 ms must draw fewer as the
        // window fades.
        long fading = draws;
        until(cut + 900);
        assertEquals(lost, until(0));
        assertTrue(draws < fading, fading + " meshes while fading, then " + draws);
        // By 2900 ms after the cut, the notice is gone as well, and a frame draws no lines.
        until(cut + 2900);
        assertEquals(Set.of(), until(0));
    }

    @Test
    void withTheSageLineOffNoNoticeIsDrawnButTheMeterStays() {
        // The option is saved off for this test; the finally saves it on again and puts the player
        // back beside the table.
        InterfaceClientConfig.setAndSave(InterfaceClientConfig.UI_SAGE_LINE, false);
        try {
            game.teleport(new Vec3(0.5, 64, 0.5));
            game.use(Main.CRAFTING_TABLE);
            var lines = until(System.currentTimeMillis() + 2000);
            assertTrue(lines.contains("2.3 / 8 blocks"), lines::toString);
            game.teleport(new Vec3(0.5, 64, -7));
            // Lines from after the move are added, so the check covers both the near and the far
            // stretch.
            lines.addAll(until(System.currentTimeMillis() + 300));
            assertTrue(lines.stream().noneMatch(line -> line.contains("Notice:")), lines::toString);
        } finally {
            InterfaceClientConfig.setAndSave(InterfaceClientConfig.UI_SAGE_LINE, true);
            game.teleport(new Vec3(0.5, 64, 0.5));
        }
    }
}
