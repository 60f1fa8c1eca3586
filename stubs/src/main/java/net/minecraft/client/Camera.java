// Stand-in for Minecraft's Camera: only what Lodestar calls; the host places and turns it.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Turns the camera to a yaw and pitch in degrees, as an entity's yRot and xRot. */
    public void setRotation(float yRot, float xRot) {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        forwards.set(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        up.set(-Math.sin(yaw) * Math.sin(pitch), Math.cos(pitch), Math.cos(yaw) * Math.sin(pitch));
        up.cross(forwards, left);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Vector3f getUpVector() {
        return up;
    }

    public Vector3f getLeftVector() {
        return left;
    }
}
