// Stand-in for NeoForge's HandlerThread (net.neoforged.neoforge.network.registration): where a handler runs.
package net.neoforged.neoforge.network.registration;

public enum HandlerThread { MAIN, NETWORK }
