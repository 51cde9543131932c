// Stand-in for Minecraft's Entity (net.minecraft.world.entity): position, rotation, id and life of a thing in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected Level level;
    protected UUID uuid;
    private double x, y, z;
    private float yRot, xRot;
    public int tickCount;
    private boolean removed;
    private boolean sprinting;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public UUID getUUID() { return uuid; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /**
     * Fixed at 1.62 for every entity and pose; Minecraft derives it from the entity's current
     * dimensions.
     */
    public float getEyeHeight() { return 1.62F; }

    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    /**
     * Ignores partialTick; Minecraft interpolates between the last and current position, and
     * getViewVector likewise between rotations.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setXRot(float xRot) { this.xRot = Mth.clamp(xRot, -90.0F, 90.0F); }

    public void turn(double dx, double dy) {
        setXRot(xRot + (float) dy * 0.15F);
        setYRot(yRot + (float) dx * 0.15F);
    }

    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public Vec3 getViewVector(float partialTick) { return getLookAngle(); }

    public boolean isRemoved() { return removed; }

    public void discard() { removed = true; }

    public boolean isAlive() { return !removed; }

    public boolean isSpectator() { return false; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public void tick() { tickCount++; }
}
