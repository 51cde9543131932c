// Stand-in for NeoForge's InputEvent (net.neoforged.neoforge.client.event): raw input and interaction key events.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    // Posted before the attack, use or pick key acts in the world; cancelling stops it.
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.hand = hand;
        }

        public boolean isUseItem() { return button == 1; }

        public InteractionHand getHand() { return hand; }

        public void setSwingHand(boolean value) { swingHand = value; }
    }
}
