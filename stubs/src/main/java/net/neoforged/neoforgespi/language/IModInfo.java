// Stand-in for NeoForge SPI's IModInfo (net.neoforged.neoforgespi.language): a mod's id and version.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    String getVersion();
}
