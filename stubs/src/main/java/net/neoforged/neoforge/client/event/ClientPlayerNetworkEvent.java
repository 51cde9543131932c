// Stand-in for NeoForge's ClientPlayerNetworkEvent (net.neoforged.neoforge.client.event): the client player joining or leaving.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
