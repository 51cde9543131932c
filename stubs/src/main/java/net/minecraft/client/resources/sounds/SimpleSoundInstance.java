// Stand-in for Minecraft's SimpleSoundInstance (net.minecraft.client.resources.sounds): a sound event at a volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float volume;
    private final float pitch;

    public SimpleSoundInstance(ResourceLocation location, float volume, float pitch) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, 0.25F);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        // Keeps only location, volume and pitch; the game's version also sets the master sound
        // source and no attenuation.
        return new SimpleSoundInstance(sound.getLocation(), volume, pitch);
    }

    @Override
    public String toString() {
        return location + " (volume " + volume + ", pitch " + pitch + ")";
    }
}
