/*
 * Two Sage message prefixes, each resolving to translatable text under the
 * tensura_status_menus.sage.prefix key namespace.
 */
package com.chad.tensurastatusmenus.client.ui.widget;

import net.minecraft.network.chat.Component;

public final class SageLine {
    private SageLine() {}
    public enum Prefix {
        NOTICE("notice"),
        CONFIRMED("confirmed");
        private final String key;
        Prefix(String key) { this.key = key; }
        public Component text() { return Component.translatable("tensura_status_menus.sage.prefix." + key); }
    }
}
