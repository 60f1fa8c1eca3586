/*
 * Defines two render types for trail geometry: position-color quads with translucent blending, no
 * face culling and color-only writes. Extending RenderType gives access to its protected create
 * method and shared state constants, and the private constructor only satisfies the superclass.
 * PREVIEW skips the depth test, so it shows through terrain. GLOW depth-tests, sorts its quads on
 * upload and draws into the particles target.
 */
package dev.landetec.neoforge;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

abstract class TrailRenderType extends RenderType {
    private TrailRenderType() {
        super("", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 0, false, false, () -> {}, () -> {});
    }

    /**
     * Because it has no depth test, this layer draws over blocks, and color-only writes leave
     * depth unchanged for later geometry.
     */
    static final RenderType PREVIEW = create(
        "lodestar_preview",
        DefaultVertexFormat.POSITION_COLOR,
        VertexFormat.Mode.QUADS,
        8192,
        false,
        false,
        RenderType.CompositeState.builder()
            .setShaderState(POSITION_COLOR_SHADER)
            .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
            .setDepthTestState(NO_DEPTH_TEST)
            .setCullState(NO_CULL)
            .setWriteMaskState(COLOR_WRITE)
            .createCompositeState(false)
    );

    /**
     * LEQUAL hides the trail behind terrain. The larger buffer and sortOnUpload set to true suit
     * long translucent trails whose quads need ordering.
     */
    static final RenderType GLOW = create(
        "lodestar_trail_glow",
        DefaultVertexFormat.POSITION_COLOR,
        VertexFormat.Mode.QUADS,
        32768,
        false,
        true,
        RenderType.CompositeState.builder()
            .setShaderState(POSITION_COLOR_SHADER)
            .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
            .setDepthTestState(LEQUAL_DEPTH_TEST)
            .setCullState(NO_CULL)
            .setWriteMaskState(COLOR_WRITE)
            .setOutputState(PARTICLES_TARGET)
            .createCompositeState(false)
    );
}
