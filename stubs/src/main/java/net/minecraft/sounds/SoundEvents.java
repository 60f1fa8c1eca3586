// Stand-in for Minecraft's SoundEvents: only the sounds Lodestar plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("block.amethyst_block.chime");

    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = new Holder.Reference<>(register("ui.button.click"));

    private SoundEvents() {}

    /**
     * Creates the event but, unlike Minecraft, registers it nowhere.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
