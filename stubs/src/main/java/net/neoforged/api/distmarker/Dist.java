// Stand-in for NeoForge's Dist (net.neoforged.api.distmarker): client or dedicated server.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() { return this == CLIENT; }
}
