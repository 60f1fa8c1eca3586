package dev.landetec.neoforge;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;

/** Render state of one world frame passed to the trail renderer. */
public record WorldFrame(PoseStack poseStack, Camera camera, float partial) {
    /**
     * Getter-style aliases for the record's poseStack and camera components.
     */
    PoseStack getPoseStack() {return poseStack;}

    Camera getCamera() {return camera;}
}
