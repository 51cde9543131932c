// Stand-in for NeoForge's ClientHooks (net.neoforged.neoforge.client): client helper hooks the mod calls.
package net.neoforged.neoforge.client;

public final class ClientHooks {
    private ClientHooks() {}

    // Depth of the GUI projection's far plane.
    public static float getGuiFarPlane() { return 21000.0F; }
}
