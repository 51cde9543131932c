package com.chad.tensurastatusmenus.client.ui;

import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/** Interface-face selection: the configured font Choice and the vector font families it maps to. */
public final class UiFonts {
    /** A vector text family delivered at a ladder of render sizes
     *  ({@code tensura_status_menus:&lt;prefix&gt;_&lt;px&gt;}). Sizes are exactly what {@link #nearest}
     *  can resolve to. */
    public enum Family {
        /**
         * Sizes are ascending and nearest keeps the earlier index on a tie, so ties resolve to the
         * smaller face. For example, SANS at 13 picks 12 over 14.
         */
        SANS("sans", 8, 9, 10, 11, 12, 14, 16, 20, 24),
        SERIF("serif", 8, 9, 10, 12, 14, 16, 20, 24, 28, 36, 44),
        DISPLAY("display", 8, 10, 12, 14, 16, 18, 20, 24, 28, 32, 36, 40, 44),
        GARAMOND("garamond", 8, 9, 10, 11, 12, 14, 16, 20, 24, 28, 36, 44),
        BASKERVILLE("baskerville", 8, 9, 10, 11, 12, 14, 16, 20, 24, 28, 36, 44);

        /**
         * Cached once so scaled() does not copy values() on every call.
         */
        private static final Family[] ALL = values();
        private final String prefix;
        private final int[] sizes;
        private final ResourceLocation[] faces;

        Family(String prefix, int... sizes) {
            this.prefix = prefix + "_";
            this.sizes = sizes;
            this.faces = new ResourceLocation[sizes.length];
            for (int i = 0; i < sizes.length; i++)
                faces[i] = ResourceLocation.fromNamespaceAndPath("tensura_status_menus", this.prefix + sizes[i]);
        }

        /** The ladder step whose size best matches {@code renderSize}. */
        public ResourceLocation nearest(float renderSize) {
            int best = 0;
            for (int i = 1; i < sizes.length; i++)
                if (Math.abs(sizes[i] - renderSize) < Math.abs(sizes[best] - renderSize)) best = i;
            return faces[best];
        }

        /** The same family's face nearest {@code factor}× the given face's size. Null for faces
         *  that belong to no family or carry no size tag — callers keep their face. */
        @Nullable
        public static ResourceLocation scaled(ResourceLocation face, float factor) {
            String path = face.getPath();
            for (Family family : ALL) {
                // Prefixes include the trailing '_', so only an exact family name followed by the
                // size tag matches.
                if (!path.startsWith(family.prefix)) continue;
                try {
                    // For example, "serif_16" with factor 1.5 asks for 24 and returns serif_24.
                    return family.nearest(Integer.parseInt(path.substring(family.prefix.length())) * factor);
                } catch (NumberFormatException ignored) {
                    return null;
                }
            }
            return null;
        }
    }

    /** The selectable fonts; PIXEL keeps vanilla rendering. */
    public enum Choice {
        SMOOTH("smooth", Family.SANS),
        ENGRAVED("engraved", Family.SERIF),
        CINZEL("cinzel", Family.DISPLAY),
        GARAMOND("garamond", Family.GARAMOND),
        BASKERVILLE("baskerville", Family.BASKERVILLE),
        PIXEL("pixel", null);

        public final String key;
        @Nullable final ResourceLocation body; // the family's 10px face
        @Nullable final ResourceLocation mini; // the family's 8px face

        Choice(String key, @Nullable Family family) {
            this.key = key;
            // Every family lists 8 and 10, so body and mini are exact faces, not approximations.
            this.body = family == null ? null : family.nearest(10f);
            this.mini = family == null ? null : family.nearest(8f);
        }
    }

    /** Cached config value; cleared whenever the config reloads. */
    private static volatile Choice choice;

    static {
        // Clearing the cache makes the next choice() reread the config.
        InterfaceClientConfig.onReload(() -> choice = null);
    }

    private UiFonts() {}

    /** The current choice, or SMOOTH while the config is not yet loaded. */
    public static Choice choice() {
        Choice cached = choice;
        if (cached != null) return cached;
        final Choice loaded;
        try {
            loaded = InterfaceClientConfig.get(InterfaceClientConfig.UI_FONT);
        } catch (RuntimeException spec) {
            // Nothing is cached here, so a later call retries once the config can be read.
            return Choice.SMOOTH; // config not available yet: nothing is cached
        }
        // A null config value is likewise not cached.
        return loaded == null ? Choice.SMOOTH : (choice = loaded);
    }

    /** The body family face (10px), or null when the Choice keeps vanilla rendering. */
    @Nullable
    public static ResourceLocation body() {
        return choice().body;
    }

    /** A face remapped to the active Choice: the default font becomes the body face and
     *  {@link TextStyles#MINI} the mini face; any other face, and every face under PIXEL, is
     *  returned unchanged. */
    public static ResourceLocation map(ResourceLocation face) {
        Choice current = choice();
        if (current.body == null || face == null) return face;
        // The identity check is a shortcut; equals still catches an equal but distinct location.
        if (face == Style.DEFAULT_FONT || face.equals(Style.DEFAULT_FONT)) return current.body;
        if (face.equals(TextStyles.MINI)) return current.mini;
        return face;
    }

    /** Choice switch: persist, update the cache, and rescale the chat already on screen. */
    public static void set(Choice value) {
        InterfaceClientConfig.UI_FONT.set(value);
        InterfaceClientConfig.UI_FONT.save();
        // The cache is set directly so the new choice applies without waiting for a config reload.
        choice = value;
        Minecraft mc = Minecraft.getInstance();
        // The gui is null during early startup, when there is no chat to rescale.
        if (mc.gui != null) mc.gui.getChat().rescaleChat();
    }
}
