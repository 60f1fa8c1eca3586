/*
 * Mixin into JourneyMap's ThemeButton that recolors only the button whose icon is this mod's menu
 * texture. @Pseudo lets the mixin apply without the target class being available at compile time.
 * require = 0 makes a missing getIconColor non-fatal. The hook runs when getIconColor returns and
 * swaps the theme color for a grey shade, keeping the theme's alpha.
 */
package dev.landetec.neoforge.integration.journeymap.mixin;

import dev.landetec.neoforge.Compat;

import journeymap.client.ui.theme.Theme;

import net.minecraft.client.gui.components.Button;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "journeymap.client.ui.theme.ThemeButton", remap = false)
public abstract class JourneyMapMenuColorMixin {
    @Shadow protected ResourceLocation icon;
    /**
     * A per-button cached ColorSpec, replaced only when the chosen shade changes, so repeated
     * calls reuse one object.
     */
    @Unique private Theme.ColorSpec lodestar$neutral;
    @Unique private static final ResourceLocation LODESTAR_ICON = Compat.id("lodestar_trail", "textures/gui/journeymap_menu.png");

    // Gives this mod's button icon a neutral grey tint instead of the theme color.
    @Inject(method = "getIconColor", at = @At("RETURN"), cancellable = true, require = 0)
    private void lodestar$neutralIcon(final boolean mouseOver, final CallbackInfoReturnable<Theme.ColorSpec> info) {
        // Every other JourneyMap button keeps its theme color untouched.
        if (!LODESTAR_ICON.equals(icon)) return;
        final Theme.ColorSpec original = info.getReturnValue();
        // Disabled takes priority over hover: an inactive button gets the darkest grey even under
        // the mouse. The cast goes through Object because the mixin class is not a Button at
        // compile time.
        final String color = !((Button) (Object) this).active ? "#777777" : mouseOver ? "#eeeeee" : "#cccccc";
        if (lodestar$neutral == null || !color.equals(lodestar$neutral.color)) lodestar$neutral = new Theme.ColorSpec(color, original.alpha);
        // Alpha is copied on every call because the cached spec is reused whenever only the color
        // string matches.
        lodestar$neutral.alpha = original.alpha;
        info.setReturnValue(lodestar$neutral);
    }
}
