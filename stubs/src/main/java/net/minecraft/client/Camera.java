// Stand-in for Minecraft's Camera (net.minecraft.client): the view point (the entity's eyes) and its rotation.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    // Turns view space (looking down -Z) into world space.
    private final Quaternionf rotation = new Quaternionf();

    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        position = entity.getEyePosition(partialTick);
        xRot = entity.getXRot();
        yRot = entity.getYRot();
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), -(float) Math.toRadians(xRot), 0.0F);
    }

    public Vec3 getPosition() { return position; }

    public float getYRot() { return yRot; }

    public Quaternionf rotation() { return rotation; }
}
