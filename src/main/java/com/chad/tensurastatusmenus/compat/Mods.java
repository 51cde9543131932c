/*
 * Answers whether other mods are loaded by id, caching each answer once the full mod list exists
 * and falling back to the loading-time list before that. Named wrappers cover each known id, and
 * snapshot and summary report the optional ids in a fixed order for display or logging.
 */
package com.chad.tensurastatusmenus.compat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.LoadingModList;

public final class Mods {
    public static final String TENSURA = "tensura";
    public static final String CURIOS = "curios";
    public static final String SOPHISTICATED_BACKPACKS = "sophisticatedbackpacks";
    public static final String SOPHISTICATED_CORE = "sophisticatedcore";
    public static final String SOPHISTICATED_STORAGE = "sophisticatedstorage";
    public static final String FTB_QUESTS = "ftbquests";
    public static final String FTB_CHUNKS = "ftbchunks";
    public static final String FTB_LIBRARY = "ftblibrary";
    public static final String FTB_TEAMS = "ftbteams";
    public static final String JEI = "jei";
    public static final String TRNIGHTMARE = "trnightmare";
    public static final String NIGHTMAREUTILS = "nightmareutils";
    public static final String TENSURA_REBALANCED = "tensura_rebalanced";
    public static final String SLIME_THRONE_EXTRAS = "stextras";
    public static final String ELITE_TENSURA = "elitetensura";
    public static final String FOX_WIKI = "foxablazeaqzl_wiki";
    public static final String MYSTICISM = "mysticism";
    public static final String MORTAL_CULTIVATION = "mortal_cultivation";
    public static final String TENSURA_BETTER_SUBS = "tensura_better_subs";
    public static final String TENSURA_MORE_SKILLS = "tensuramoreskills";

    /**
     * Ids reported by snapshot and summary, in this order; TENSURA is not among them.
     */
    private static final String[] OPTIONAL = {CURIOS, SOPHISTICATED_BACKPACKS, SOPHISTICATED_CORE, SOPHISTICATED_STORAGE,
            FTB_QUESTS, FTB_CHUNKS, FTB_LIBRARY, FTB_TEAMS, JEI, TRNIGHTMARE, NIGHTMAREUTILS, TENSURA_REBALANCED,
            SLIME_THRONE_EXTRAS, ELITE_TENSURA, FOX_WIKI, MYSTICISM, MORTAL_CULTIVATION, TENSURA_BETTER_SUBS,
            TENSURA_MORE_SKILLS};
    /**
     * Concurrent because lookups may come from more than one thread; an entry is written only
     * after ModList.get() returns a list.
     */
    private static final Map<String, Boolean> CACHE = new ConcurrentHashMap<>();
    private Mods() {}

    public static boolean isLoaded(String modId) {
        Boolean cached = CACHE.get(modId);
        if (cached != null) return cached;
        ModList modList = ModList.get();
        // Before the mod list is ready, the loading list is checked by mod file id, and that
        // answer is not cached, so a later call checks again once the full list exists.
        if (modList == null) {
            LoadingModList loading = LoadingModList.get();
            return loading != null && loading.getModFileById(modId) != null;
        }
        boolean loaded = modList.isLoaded(modId);
        CACHE.put(modId, loaded);
        return loaded;
    }

    public static boolean curios() { return isLoaded(CURIOS); }
    public static boolean sophisticatedBackpacks() { return isLoaded(SOPHISTICATED_BACKPACKS); }
    public static boolean sophisticatedCore() { return isLoaded(SOPHISTICATED_CORE); }
    public static boolean sophisticatedStorage() { return isLoaded(SOPHISTICATED_STORAGE); }
    public static boolean ftbQuests() { return isLoaded(FTB_QUESTS); }
    public static boolean ftbChunks() { return isLoaded(FTB_CHUNKS); }
    public static boolean ftbLibrary() { return isLoaded(FTB_LIBRARY); }
    public static boolean ftbTeams() { return isLoaded(FTB_TEAMS); }
    public static boolean jei() { return isLoaded(JEI); }
    public static boolean trnightmare() { return isLoaded(TRNIGHTMARE); }
    public static boolean nightmareutils() { return isLoaded(NIGHTMAREUTILS); }
    public static boolean tensuraRebalanced() { return isLoaded(TENSURA_REBALANCED); }
    public static boolean slimeThroneExtras() { return isLoaded(SLIME_THRONE_EXTRAS); }
    public static boolean eliteTensura() { return isLoaded(ELITE_TENSURA); }
    public static boolean foxWiki() { return isLoaded(FOX_WIKI); }
    public static boolean mysticism() { return isLoaded(MYSTICISM); }
    public static boolean mortalCultivation() { return isLoaded(MORTAL_CULTIVATION); }
    public static boolean tensuraBetterSubs() { return isLoaded(TENSURA_BETTER_SUBS); }
    public static boolean tensuraMoreSkills() { return isLoaded(TENSURA_MORE_SKILLS); }
    /**
     * True if either of the two listed addons is loaded.
     */
    public static boolean anyDeepSlotAddon() { return trnightmare() || nightmareutils(); }

    /**
     * A LinkedHashMap keeps the OPTIONAL order, and each value comes from isLoaded, so it fills
     * the cache as a side effect.
     */
    public static Map<String, Boolean> snapshot() {
        Map<String, Boolean> map = new LinkedHashMap<>();
        for (String modId : OPTIONAL) map.put(modId, isLoaded(modId));
        return map;
    }

    public static String summary() {
        StringJoiner present = new StringJoiner(", ");
        StringJoiner absent = new StringJoiner(", ");
        snapshot().forEach((id, loaded) -> (loaded ? present : absent).add(id));
        // Example: with only curios and jei loaded this gives "curios, jei | absent: " followed by
        // the rest; with everything loaded the absent part is left out, and with nothing loaded
        // the string starts with " | absent: ".
        return present + (absent.length() > 0 ? " | absent: " + absent : "");
    }
}
