// Stand-in for NeoForge's ViewportEvent (net.neoforged.neoforge.client.event): camera viewport events (field of view).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
    /**
     * The renderer, camera and partial tick are discarded here, unlike NeoForge, which keeps them
     * for getters.
     */
    protected ViewportEvent(GameRenderer renderer, Camera camera, double partialTick) {
    }

    public static class ComputeFov extends ViewportEvent {
        private final boolean usedConfiguredFov;
        private double fov;

        public ComputeFov(GameRenderer renderer, Camera camera, double partialTick, double fov, boolean usedConfiguredFov) {
            super(renderer, camera, partialTick);
            this.fov = fov;
            this.usedConfiguredFov = usedConfiguredFov;
        }

        public double getFOV() { return fov; }

        public boolean usedConfiguredFov() { return usedConfiguredFov; }
    }
}
