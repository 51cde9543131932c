// Stand-in for Minecraft's Input (net.minecraft.client.player): the player's movement input, read from the movement keys.
package net.minecraft.client.player;

import net.minecraft.client.Options;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    public void tick(Options options) {
        up = options.keyUp.isDown();
        down = options.keyDown.isDown();
        left = options.keyLeft.isDown();
        right = options.keyRight.isDown();
        jumping = options.keyJump.isDown();
        shiftKeyDown = options.keyShift.isDown();
        // Impulses are never scaled for sneaking here, unlike the game's keyboard input.
        forwardImpulse = up == down ? 0 : up ? 1 : -1;
        leftImpulse = left == right ? 0 : left ? 1 : -1;
    }
}
