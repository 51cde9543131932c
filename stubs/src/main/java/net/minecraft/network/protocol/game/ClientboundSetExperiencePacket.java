// Stand-in for Minecraft's ClientboundSetExperiencePacket (net.minecraft.network.protocol.game): the player's experience level.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Holds only the level; the game's packet also carries progress and total experience.
 */
public class ClientboundSetExperiencePacket implements Packet<ClientGamePacketListener> {
    private final int experienceLevel;

    public ClientboundSetExperiencePacket(int experienceLevel) { this.experienceLevel = experienceLevel; }

    @Override
    public void handle(ClientGamePacketListener listener) { listener.handleSetExperience(this); }

    public int getExperienceLevel() { return experienceLevel; }
}
