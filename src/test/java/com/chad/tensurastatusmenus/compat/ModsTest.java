/*
 * Checks how mod presence is decided. Before a ModList exists, Mods asks LoadingModList on every
 * call. Once a ModList is set, answers come from it and no longer change. summary() lists the
 * present ids, then " | absent: " and the rest in a fixed order.
 */
package com.chad.tensurastatusmenus.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.LoadingModList;

import org.junit.jupiter.api.Test;

class ModsTest {
    @Test
    void presenceComesFromTheLoadingListUntilTheModListExistsThenIsCached() {
        // Clears both global lists, since they persist across tests in the same JVM.
        ModList.setLoaded(null);
        LoadingModList.setFound(null);
        assertFalse(Mods.jei());
        LoadingModList.setFound(Set.of(Mods.JEI));
        // Not cached before the mod list exists, so the second answer sees the file.
        assertTrue(Mods.jei());
        ModList.setLoaded(Set.of(Mods.CURIOS));
        // Once the ModList exists, it decides: JEI is missing from it even though the loading list
        // has it.
        assertFalse(Mods.jei());
        assertTrue(Mods.curios());
        ModList.setLoaded(Set.of(Mods.JEI));
        // Replacing the ModList does not change the answer already given, which shows it is
        // cached.
        assertFalse(Mods.jei());
        // Only curios is present, so every other known id appears under absent.
        assertEquals("curios | absent: sophisticatedbackpacks, sophisticatedcore, sophisticatedstorage, ftbquests, "
                + "ftbchunks, ftblibrary, ftbteams, jei, trnightmare, nightmareutils, tensura_rebalanced, stextras, "
                + "elitetensura, foxablazeaqzl_wiki, mysticism, mortal_cultivation, tensura_better_subs, "
                + "tensuramoreskills", Mods.summary());
    }
}
