package dev.landetec.vlib.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;

/**
 * Everything a world renderer needs to transform and submit 3D geometry,
 * bundled for {@link VClient#renderWorld}.
 *
 * @param poseStack   the pose stack to render with
 * @param camera      the camera for this frame
 * @param partialTick frame interpolation factor
 */
public record WorldFrame(PoseStack poseStack, Camera camera, float partialTick) {
}
