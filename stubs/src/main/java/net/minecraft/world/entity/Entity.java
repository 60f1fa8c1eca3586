// Stand-in for Minecraft's Entity: position, rotation, size, eye and identity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public double xo, yo, zo;
    public float yRotO, xRotO;
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;
    private final float width, height, eyeHeight;
    private UUID uuid = UUID.randomUUID();

    /**
     * The level argument is ignored here; Minecraft's Entity keeps it and also takes an entity
     * type.
     */
    protected Entity(Level level, float width, float height, float eyeHeight) {
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }

    public void setPos(double x, double y, double z) { this.position = new Vec3(x, y, z); }

    /** Copies the current position and rotation into the previous-tick fields. */
    public void setOldPosAndRot() {
        xo = position.x; yo = position.y; zo = position.z;
        yRotO = yRot; xRotO = xRot;
    }

    public Vec3 getPosition(float partial) {
        return new Vec3(xo + (position.x - xo) * partial, yo + (position.y - yo) * partial, zo + (position.z - zo) * partial);
    }

    public float getEyeHeight() { return eyeHeight; }
    public Vec3 getEyePosition() { return position.add(0, eyeHeight, 0); }
    public Vec3 getEyePosition(float partial) { return getPosition(partial).add(0, eyeHeight, 0); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getViewYRot(float partial) { return partial == 1.0F ? yRot : yRotO + (yRot - yRotO) * partial; }
    public float getViewXRot(float partial) { return partial == 1.0F ? xRot : xRotO + (xRot - xRotO) * partial; }

    /** The unit vector the entity looks along. */
    public Vec3 getViewVector(float partial) {
        double pitch = getViewXRot(partial) * (Math.PI / 180), yaw = -getViewYRot(partial) * (Math.PI / 180);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB getBoundingBox() {
        return new AABB(position.x - width / 2, position.y, position.z - width / 2, position.x + width / 2, position.y + height, position.z + width / 2);
    }

    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    /**
     * Always true here; Minecraft's returns false once the entity is removed.
     */
    public boolean isAlive() { return true; }

    /**
     * Does nothing in this stub, whereas Minecraft's plays the sound unless the entity is silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {}
}
