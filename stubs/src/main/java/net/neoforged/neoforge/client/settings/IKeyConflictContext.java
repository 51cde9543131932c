// Stand-in for NeoForge's IKeyConflictContext (net.neoforged.neoforge.client.settings): when a key mapping is live.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
